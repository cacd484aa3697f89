// A stand-in for the Zhiyan SDK's status callback (the code calls it g.a0.b.s), because the vendor's
// cloud scoring SDK is not served by any registry: it receives a status, s.a, whose a() is the code
// ("00000" = success) and b() the message.
package g.a0.b;

public interface s {
    void onStatus(a status);

    final class a {
        private final String code;
        private final String message;

        public a(String code, String message) {
            this.code = code;
            this.message = message;
        }

        public String a() {
            return code;
        }

        public String b() {
            return message;
        }
    }
}
