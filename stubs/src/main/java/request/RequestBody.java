// Stand-in for an outside service client's request body (behind login.api): the request as JSON text.
package request;

public class RequestBody {
    public final String json;

    public RequestBody(String json) {
        this.json = json;
    }
}
