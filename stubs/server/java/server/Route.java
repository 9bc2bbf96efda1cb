/* Stand-in for the app's back end (stubs/server): one request handler of the stand-in server. */
package server;

/** Answers one path. A returned String is sent as is, anything else as Gson JSON; status 200 unless Req.status is set. */
public interface Route {
    Object handle(Req req) throws Exception;
}
