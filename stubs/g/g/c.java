// A stand-in for the SingSound SDK's core provide type (the code calls it g.g.c), because the
// vendor's cloud scoring SDK is not served by any registry: where the engine scores (CLOUD only).
package g.g;

public enum c {
    CLOUD
}
