// Stand-in for the feedback server, which can't be had here: accepts the app's multipart POST
// at /api/feedback, prints each field it received and answers 200.
// Run: java stubs/FeedbackServer.java 8080   (then start the app with -Dfeedback.url=http://127.0.0.1:8080/api/feedback)

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedbackServer {
    private static final Pattern PART = Pattern.compile("name=\"([^\"]*)\"\r\n(?:[^\r\n]+\r\n)*\r\n(.*?)\r\n--", Pattern.DOTALL);

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/api/feedback", exchange -> {
            int status = 405;
            if ("POST".equals(exchange.getRequestMethod())) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Matcher part = PART.matcher(body);
                while (part.find()) {
                    System.out.println(part.group(1) + ": " + part.group(2));
                }
                System.out.println("--");
                status = 200;
            }
            byte[] answer = (status == 200 ? "{\"code\":0}" : "POST only").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        System.out.println("feedback stand-in on http://127.0.0.1:" + args[0] + "/api/feedback");
    }
}
