package com.sydato.stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

import static com.sydato.stubserver.BackendServer.error;
import static com.sydato.stubserver.BackendServer.ok;

/**
 * The spaces calls: a space by uid, its guides and its images. The spaces are held in memory;
 * an image is a plain square of the colour stored for it.
 */
class SpacesRoutes {
    private final Map<String, Map<String, Object>> spaces = new HashMap<>();
    private final Map<String, List<String>> guides = new HashMap<>();
    /** space uid/image name to colour */
    private final Map<String, Integer> images = new HashMap<>();

    static void register(BackendServer backend) {
        SpacesRoutes routes = new SpacesRoutes();
        routes.add("demo-space", "Demo Space", null, Arrays.asList("demo-guide"), "icon");
        routes.add("expo-space", "Expo Center", "http://sso.expo.test/login", Arrays.asList("demo-guide", "expo-guide"), "icon", "login-icon");
        // an image named by the space that was never stored
        routes.add("broken-space", "Broken Space", null, new ArrayList<>(), "icon", "missing");
        routes.images.remove("broken-space/missing");
        backend.on("GET", "/spaces/([\\w-]+)", routes::space);
        backend.on("GET", "/spaces/([\\w-]+)/guides", request -> routes.guides.containsKey(request.group(1))
                ? ok(routes.guides.get(request.group(1))) : error(404, "no such space"));
        backend.on("GET", "/spaces/([\\w-]+)/images/([\\w-]+)\\.png", routes::image);
    }

    private void add(String uid, String name, String ssoUrl, List<String> guideIds, String... imageNames) {
        Map<String, Object> space = new LinkedHashMap<>();
        space.put("uid", uid);
        space.put("name", name);
        space.put("ssoUrl", ssoUrl);
        space.put("images", Arrays.asList(imageNames));
        spaces.put(uid, space);
        guides.put(uid, guideIds);
        for (String image : imageNames) {
            images.put(uid + "/" + image, (uid + image).hashCode() | 0xFF000000);
        }
    }

    /** The space, its image lists holding the addresses of its images on this server. */
    private BackendServer.Reply space(BackendServer.Request request) {
        Map<String, Object> stored = spaces.get(request.group(1));
        if (stored == null) {
            return error(404, "no such space");
        }
        Map<String, Object> space = new LinkedHashMap<>(stored);
        List<?> names = (List<?>) space.remove("images");
        String base = "http://" + request.exchange.getRequestHeaders().getFirst("Host") + "/spaces/" + stored.get("uid") + "/images/";
        List<Map<String, String>> icons = new ArrayList<>();
        for (Object image : names) {
            Map<String, String> url = new HashMap<>();
            url.put("url", base + image + ".png");
            if (image.equals("login-icon")) {
                space.put("loginIcon", Arrays.asList(url));
            } else {
                icons.add(url);
            }
        }
        space.put("iconImage", icons);
        return ok(space);
    }

    private BackendServer.Reply image(BackendServer.Request request) throws IOException {
        Integer colour = images.get(request.group(1) + "/" + request.group(2));
        if (colour == null) {
            return error(404, "no such image");
        }
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return ok(png.toByteArray());
    }
}
