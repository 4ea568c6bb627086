// Backend replacement server: serves binary files (e.g. PNG images) under a path prefix.
// handle gets the decoded rest of the path after the prefix; returning null answers 404.
package backend;

@FunctionalInterface
public interface BytesHandler {
    Bytes handle(String rest, Req req) throws Exception;

    /** File content plus its Content-Type. */
    final class Bytes {
        public final byte[] data;
        public final String contentType;

        public Bytes(byte[] data, String contentType) {
            this.data = data;
            this.contentType = contentType;
        }
    }
}
