// A stand-in for a minified type of the Flutter embedding (i.a.d.b.j.b), because the Flutter engine is
// not served by any registry. FlutterAppActivity tests for it; nothing here implements it.
package i.a.d.b.j;

public interface b {
    void e();
}
