package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * The sticker rows of the REST stand-in: the store's packs (list, detail), each user's added packs
 * in their order (add, remove, reorder), and each user's custom and selfie stickers, which are the
 * files the user uploaded to the custom and selfie sticker containers (list, delete). Pack and
 * sticker images are PNG files served from the stand-in.
 */
public class StickerRows {

    private static final int PAGE = 10;
    private static final int CUSTOM_LIMIT = 20;

    public static class Pack {
        public final String id = UUID.randomUUID().toString();
        public String title;
        public String description;
        public String iconUrl;
        public String imageUrl;
        public String bannerUrl;
        public final List<String[]> stickers = new ArrayList<>();
    }

    private final RestStandIn rest;
    public final Map<String, Pack> packs = new LinkedHashMap<>();
    /** Each user's added pack ids, in the user's order. */
    public final Map<String, List<String>> added = new LinkedHashMap<>();
    /** Each user's custom stickers: id to URL. */
    public final Map<String, Map<String, String>> custom = new LinkedHashMap<>();

    private StickerRows(RestStandIn rest) {
        this.rest = rest;
    }

    public static StickerRows register(RestStandIn rest, String customContainer, String selfieContainer) {
        StickerRows rows = new StickerRows(rest);
        rows.addPack("Smiles", "Round faces", new Color(0xF5C518), 4);
        rows.addPack("Animals", "Cats and dogs", new Color(0x6AA84F), 4);
        rows.addPack("Hearts", "For the ones you love", new Color(0xCC0000), 3);
        RestStandIn.UploadListener before = rest.onUploaded;
        rest.onUploaded = (user, container, url) -> {
            before.uploaded(user, container, url);
            if (container.equals(customContainer) || container.equals(selfieContainer)) {
                synchronized (rows) {
                    rows.custom.computeIfAbsent(user.username, k -> new LinkedHashMap<>()).put(UUID.randomUUID().toString(), url);
                }
            }
        };
        rows.addRows();
        return rows;
    }

    /** Adds a pack to the store, with PNG images of the given colour. */
    public synchronized Pack addPack(String title, String description, Color color, int count) {
        Pack p = new Pack();
        p.title = title;
        p.description = description;
        p.iconUrl = rest.putFile("icon.png", png(color, 32));
        p.imageUrl = rest.putFile("image.png", png(color, 96));
        p.bannerUrl = rest.putFile("banner.png", png(color.darker(), 128));
        for (int i = 0; i < count; i++) {
            p.stickers.add(new String[] {UUID.randomUUID().toString(), title + " " + (i + 1),
                    rest.putFile("sticker" + i + ".png", png(new Color(color.getRGB() ^ (i * 0x202020)), 128))});
        }
        packs.put(p.id, p);
        return p;
    }

    static byte[] png(Color color, int size) {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int dx = x - size / 2;
                int dy = y - size / 2;
                image.setRGB(x, y, dx * dx + dy * dy < size * size / 4 ? color.getRGB() : 0);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private synchronized List<String> addedBy(RestStandIn.User user) {
        return added.computeIfAbsent(user.username, k -> new ArrayList<>());
    }

    private synchronized Pack pack(JsonObject c) throws RestStandIn.ApiError {
        Pack p = packs.get(RestStandIn.string(c, "sticker_group_guid"));
        if (p == null) {
            throw new RestStandIn.ApiError(404, "No such sticker pack");
        }
        return p;
    }

    private synchronized JsonObject group(Pack p, RestStandIn.User user) {
        JsonObject o = new JsonObject();
        o.addProperty("sticker_group_guid", p.id);
        o.addProperty("title", p.title);
        o.addProperty("description", p.description);
        o.addProperty("icon_url", p.iconUrl);
        o.addProperty("image_url", p.imageUrl);
        o.addProperty("banner_url", p.bannerUrl);
        o.addProperty("is_added", addedBy(user).contains(p.id));
        return o;
    }

    private synchronized JsonObject details(Pack p, RestStandIn.User user) {
        JsonObject o = group(p, user);
        JsonArray stickers = new JsonArray();
        for (String[] s : p.stickers) {
            JsonObject st = new JsonObject();
            st.addProperty("sticker_guid", s[0]);
            st.addProperty("name", s[1]);
            st.addProperty("url", s[2]);
            stickers.add(st);
        }
        o.add("stickers", stickers);
        o.addProperty("order", addedBy(user).indexOf(p.id));
        o.add("sticker_artist", new JsonObject());
        return o;
    }

    private static JsonObject listPage(JsonObject c, List<JsonObject> all) {
        int size = c.has("page_size") && c.get("page_size").getAsInt() > 0 ? c.get("page_size").getAsInt() : PAGE;
        int index = c.has("page_index") ? Math.max(0, c.get("page_index").getAsInt()) : 0;
        if ("desc".equalsIgnoreCase(RestStandIn.string(c, "order_dir"))) {
            java.util.Collections.reverse(all);
        }
        JsonArray list = new JsonArray();
        for (int i = index * size; i < all.size() && list.size() < size; i++) {
            list.add(all.get(i));
        }
        JsonObject o = new JsonObject();
        o.addProperty("total_count", all.size());
        o.add("list", list);
        return o;
    }

    private void addRows() {
        rest.addRow("bede25bf-2202-4e89-9923-5a42a2317a08", true, (user, c) -> {
            List<JsonObject> all = new ArrayList<>();
            synchronized (this) {
                for (Pack p : packs.values()) {
                    all.add(group(p, user));
                }
            }
            return listPage(c, all);
        });
        rest.addRow("f5fc615d-fab2-42f0-84a4-eb5d59d4aa79", true, (user, c) -> {
            List<JsonObject> all = new ArrayList<>();
            synchronized (this) {
                for (String id : addedBy(user)) {
                    all.add(details(packs.get(id), user));
                }
            }
            return listPage(c, all);
        });
        rest.addRow("c9aaa308-d596-41ae-bea4-6311e7bf75ad", true, (user, c) -> details(pack(c), user));
        rest.addRow("846bbb3d-981d-4bfc-bc86-c61fd064f8bf", true, (user, c) -> {
            Pack p = pack(c);
            synchronized (this) {
                if (!addedBy(user).contains(p.id)) {
                    addedBy(user).add(p.id);
                }
                return details(p, user);
            }
        });
        rest.addRow("ce2387e5-f698-41f9-af23-8287cb9dc467", true, (user, c) -> {
            Pack p = pack(c);
            synchronized (this) {
                addedBy(user).remove(p.id);
            }
            return JsonNull.INSTANCE;
        });
        rest.addRow("9fc156a0-7ff1-4d93-bb9f-60d9d166ae32", true, (user, c) -> {
            JsonArray list = c.has("sticker_group_update_list") && c.get("sticker_group_update_list").isJsonArray()
                    ? c.getAsJsonArray("sticker_group_update_list") : new JsonArray();
            List<JsonObject> order = new ArrayList<>();
            for (JsonElement e : list) {
                order.add(e.getAsJsonObject());
            }
            order.sort((a, b) -> Integer.compare(a.has("seq") ? a.get("seq").getAsInt() : 0, b.has("seq") ? b.get("seq").getAsInt() : 0));
            synchronized (this) {
                List<String> mine = addedBy(user);
                List<String> sorted = new ArrayList<>();
                for (JsonObject o : order) {
                    String id = RestStandIn.string(o, "stickerGroupGuid");
                    if (!mine.contains(id)) {
                        throw new RestStandIn.ApiError(400, "Pack not added: " + id);
                    }
                    if (!sorted.contains(id)) {
                        sorted.add(id);
                    }
                }
                // Packs the list leaves out keep their place after the ordered ones.
                for (String id : mine) {
                    if (!sorted.contains(id)) {
                        sorted.add(id);
                    }
                }
                mine.clear();
                mine.addAll(sorted);
            }
            return JsonNull.INSTANCE;
        });
        rest.addRow("49b8a43a-cafa-e911-aa10-9ee1e11f3927", true, (user, c) -> {
            JsonArray list = new JsonArray();
            synchronized (this) {
                for (Map.Entry<String, String> e : custom.getOrDefault(user.username, new LinkedHashMap<>()).entrySet()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("sticker_custom_guid", e.getKey());
                    o.addProperty("url", e.getValue());
                    list.add(o);
                }
            }
            JsonObject o = new JsonObject();
            o.add("list", list);
            o.addProperty("max_limit", CUSTOM_LIMIT);
            return o;
        });
        rest.addRow("76f1601a-153f-4371-8e19-03a6e271ae23", true, (user, c) -> {
            synchronized (this) {
                Map<String, String> mine = custom.get(user.username);
                if (mine == null || mine.remove(RestStandIn.string(c, "sticker_custom_guid")) == null) {
                    throw new RestStandIn.ApiError(404, "No such custom sticker");
                }
            }
            return JsonNull.INSTANCE;
        });
    }
}
