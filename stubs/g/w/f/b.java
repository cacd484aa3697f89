// A stand-in for the QQ open SDK's IUiListener (minified name g.w.f.b), because that SDK is not served.
package g.w.f;

/** Answer of a QQ request: a(error), b(warning code), c(response) on completion, or onCancel. */
public interface b {
    void a(d_2 error);

    void b(int code);

    void c(Object response);

    void onCancel();
}
