// Stand-in for the sign-up server that RegistrationActivity posts to (app_sub/api/verify_mobile_no and
// app_sub/api/signup), which can't be had here: a small HTTP server on the JDK's com.sun.net.httpserver, on loopback.
package signup;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SignUpServer {
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;

    public SignUpServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/app_sub/api/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    // the code that a real server would send to that number by SMS
    public String codeSentTo(String mobileNumber) {
        return codes.get(mobileNumber);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer = "{\"status\":0,\"message\":\"Invalid request\"}";
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String mobileNumber = request.optString("mobile_number");
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/verify_mobile_no") && !mobileNumber.isEmpty()) {
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(mobileNumber, code);
                answer = "{\"status\":1}";
            } else if (path.endsWith("/signup")) {
                boolean valid = request.optString("user_otp").equals(codes.get(mobileNumber));
                answer = valid ? "{\"status\":1}" : "{\"status\":0,\"message\":\"Verification code invalid\"}";
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream output = exchange.getResponseBody()) {
            output.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        SignUpServer server = new SignUpServer(Integer.parseInt(args[0]));
        System.out.println("Sign-up server stand-in on http://127.0.0.1:" + server.getPort());
    }
}
