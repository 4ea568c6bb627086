// Backend replacement server: one endpoint's logic. Gets the parsed request, returns a Gson
// JsonElement (JsonObject/JsonArray) or a String, written as JSON with HTTP 200.
package backend;

@FunctionalInterface
public interface Handler {
    Object handle(Req req) throws Exception;
}
