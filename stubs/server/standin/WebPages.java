// Stand-in for the app's servers, which can't be had: the web pages host (the app's "webServer"
// setting): the user guide and help pages per language, /about/examplehome_smarthome/<zh|en>/guide.html
// and .../<zh|en>/help/guide.html, and the hardware store's entry page /login.jhtml?userid=&agentcode=,
// which greets the cloud account named by userid.
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

final class WebPages implements HttpHandler {
    private final StandIn standIn;

    WebPages(StandIn standIn) {
        this.standIn = standIn;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        JsonObject p = Http.params(ex, Http.body(ex));
        String page = null;
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("/about/examplehome_smarthome/(zh|en)/(help/)?guide\\.html").matcher(path);
        if (m.matches()) {
            boolean zh = "zh".equals(m.group(1));
            String title = m.group(2) != null ? (zh ? "帮助" : "Help") : (zh ? "用户指南" : "User guide");
            // Each guide or help page holds only its title as a heading, with none of the guide
            // text that the real pages carry.
            page = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                    + "</h1></body></html>";
        } else if (path.equals("/login.jhtml")) {
            String user = Http.str(p, "userid");
            boolean known = false;
            synchronized (standIn.state) {
                for (State.CloudAccount a : standIn.state.accounts.values()) {
                    known |= user.equals(a.account) || user.equals(a.accountId);
                }
            }
            if (!known) {
                Http.send(ex, 403, "text/plain", "unknown user".getBytes(StandardCharsets.UTF_8));
                return;
            }
            page = "<html><head><meta charset=\"utf-8\"><title>Hardware store</title></head><body><h1>Hardware store</h1>"
                    + "<p>" + user + " (" + Http.str(p, "agentcode") + ")</p></body></html>";
        }
        if (page == null) {
            Http.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            Http.send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
    }
}
