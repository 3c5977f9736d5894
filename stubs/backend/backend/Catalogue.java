/*
 * Part of the stand-in for the app's REST backend (see Backend.java): the seeded catalogue, read
 * from stubs/backend/catalogue.json (cities, car models, services and their components, prices,
 * time slots, offers, coupons, articles, page texts and other fixed texts), and the placeholder
 * picture stubs/backend/placeholder.png served for every image.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

class Catalogue {
    static JSONObject data;
    static int minimumVersion, latestVersion;
    static byte[] picture;

    /**
     * Looks for each file (the catalogue first under the system property zennevel.catalogue) on the
     * classpath, then in stubs/backend/ from the working directory or the compiled classes upwards.
     * Addresses in the catalogue are built on the server's own base.
     */
    static void load() {
        try (InputStream in = open("catalogue.json"); InputStream png = open("placeholder.png")) {
            data = new JSONObject(fill(Backend.read(in), "server", Backend.root()));
            minimumVersion = data.getJSONObject("versions").getInt("minimum");
            latestVersion = data.getJSONObject("versions").getInt("latest");
            picture = png.readAllBytes();
        } catch (Exception e) {
            throw new IllegalStateException("backend: cannot read catalogue.json or placeholder.png", e);
        }
    }

    private static InputStream open(String name) throws Exception {
        String set = System.getProperty("zennevel.catalogue");
        if (set != null && name.equals("catalogue.json")) return new FileInputStream(set);
        InputStream in = Catalogue.class.getResourceAsStream("/" + name);
        if (in != null) return in;
        URL self = Catalogue.class.getResource("Catalogue.class");
        File[] starts = {new File(System.getProperty("user.dir")).getAbsoluteFile(),
                self != null && "file".equals(self.getProtocol()) ? new File(self.toURI()) : null};
        for (File dir : starts) {
            for (File d = dir; d != null; d = d.getParentFile()) {
                File f = new File(d, "stubs/backend/" + name);
                if (f.isFile()) return new FileInputStream(f);
            }
        }
        throw new IllegalStateException("stubs/backend/" + name + " not found");
    }

    static JSONArray array(String key) throws JSONException {
        return data.getJSONArray(key);
    }

    static JSONObject object(String key) throws JSONException {
        return data.getJSONObject(key);
    }

    static String text(String key) throws JSONException {
        return data.getString(key);
    }

    /** The entry of the array whose "id" is the given id, or null. */
    static JSONObject byId(String key, String id) throws JSONException {
        JSONArray list = data.getJSONArray(key);
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("id").equals(id)) return list.getJSONObject(i);
        }
        return null;
    }

    static JSONObject city(String id) throws JSONException {
        return byId("cities", id);
    }

    static String cityName(String id) throws JSONException {
        JSONObject city = city(id);
        return city == null ? "" : city.getString("city_name");
    }

    static JSONObject model(String id) throws JSONException {
        return byId("models", id);
    }

    static JSONObject service(String id) throws JSONException {
        JSONArray categories = data.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            JSONArray services = categories.getJSONObject(i).getJSONArray("services");
            for (int j = 0; j < services.length(); j++) {
                if (services.getJSONObject(j).getString("id").equals(id)) return services.getJSONObject(j);
            }
        }
        return null;
    }

    static JSONObject categoryOf(String serviceId) throws JSONException {
        JSONArray categories = data.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            JSONArray services = categories.getJSONObject(i).getJSONArray("services");
            for (int j = 0; j < services.length(); j++) {
                if (services.getJSONObject(j).getString("id").equals(serviceId)) return categories.getJSONObject(i);
            }
        }
        return null;
    }

    static JSONObject component(String key) throws JSONException {
        return data.getJSONObject("components").getJSONObject(key);
    }

    /** The coupon with this code (any case), or null. */
    static JSONObject coupon(String code) throws JSONException {
        JSONArray list = data.getJSONArray("coupons");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("code").equalsIgnoreCase(code)) return list.getJSONObject(i);
        }
        return null;
    }

    static String fill(String template, String key, String value) {
        return template.replace("{" + key + "}", value);
    }
}
