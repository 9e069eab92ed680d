package standin;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The legacy feedback call of the REST stand-in (api_domain + feedback/feedback, a form POST): it
 * keeps each feedback of a known user with a description, and its image when the image field
 * names a file uploaded to the stand-in.
 */
public class FeedbackRows {

    public static class Feedback {
        public Map<String, String> form;
        public byte[] image;
    }

    public final List<Feedback> stored = new ArrayList<>();

    public static FeedbackRows register(RestStandIn rest, String path) {
        FeedbackRows rows = new FeedbackRows();
        rest.addPage(path, (ex, body) -> {
            JsonObject answer = new JsonObject();
            Map<String, String> form = RestStandIn.parseForm(new String(body, StandardCharsets.UTF_8));
            String image = form.getOrDefault("image", "");
            Feedback f = new Feedback();
            f.form = form;
            f.image = image.isEmpty() ? null : rest.file(image);
            if (!"POST".equals(ex.getRequestMethod()) || rest.user(form.getOrDefault("username", "")) == null) {
                answer.addProperty("status", false);
                answer.addProperty("status_message", "Unknown user");
            } else if (form.getOrDefault("description", "").trim().isEmpty()) {
                answer.addProperty("status", false);
                answer.addProperty("status_message", "Description is required");
            } else if (!image.isEmpty() && f.image == null) {
                answer.addProperty("status", false);
                answer.addProperty("status_message", "Unknown image");
            } else {
                synchronized (rows) {
                    rows.stored.add(f);
                }
                answer.addProperty("status", true);
                answer.addProperty("status_message", "Thank you for your feedback");
            }
            ex.getResponseHeaders().set("Content-Type", "application/json");
            RestStandIn.reply(ex, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
        });
        return rows;
    }
}
