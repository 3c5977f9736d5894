/*
 * Part of the stand-in for the app's REST backend (see Backend.java): version check, device
 * tokens, log in and sign up by phone and OTP, profile, cars, addresses, referral and credits,
 * articles and page texts.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import backend.Backend.Fail;
import backend.Backend.Req;
import backend.Backend.Reply;
import backend.State.Address;
import backend.State.Car;
import backend.State.Credit;
import backend.State.User;

import static backend.Backend.obj;
import static backend.Backend.ok;
import static backend.Backend.state;

class Accounts {

    /** The device behind the request's token; an unseen token is taken as a new device. */
    static String device(Req r) {
        String token = r.need("token");
        if (!state.devices.containsKey(token)) state.devices.put(token, "");
        return token;
    }

    /** The logged-in user behind the request's token. */
    static User user(Req r) {
        String userId = state.devices.get(r.need("token"));
        if (userId == null || userId.isEmpty()) throw new Fail("Please log in again");
        return state.users.get(userId);
    }

    /** Signs the device in as the user; a car the device added before joins as the current car. */
    static void signIn(String token, User u) {
        state.devices.put(token, u.id);
        Car car = state.cars.get(state.deviceCars.remove(token));
        if (car == null) return;
        car.userId = u.id;
        u.currentCar = car.id;
    }

    static User byNumber(String number) {
        for (User u : state.users.values()) if (number.equals(u.number)) return u;
        return null;
    }

    static void sendOtp(String number) {
        String otp = String.valueOf(1000 + state.random.nextInt(9000));
        state.otps.put(number, otp);
        Backend.log("SMS to " + number + ": OTP " + otp);
    }

    static void checkOtp(String number, String otp) {
        if (!otp.equals(state.otps.get(number))) throw new Fail("Wrong OTP. Please try again.");
        state.otps.remove(number);
    }

    static String phone(Req r) {
        String number = r.need("number");
        if (!number.matches("[0-9]{10}")) throw new Fail("Enter a valid 10 digit mobile number");
        return number;
    }

    static String email(Req r) {
        String email = r.need("email");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail("Enter a valid email address");
        return email;
    }

    static JSONObject customer(User u) throws JSONException {
        return obj("id", u.id, "name", u.name, "email", u.email, "number", u.number, "base_city", u.city,
                "city_name", Catalogue.cityName(u.city), "credits", String.valueOf(state.balance(u.id)),
                "referral_code", u.referralCode);
    }

    static Car car(User u, String carId) {
        Car car = state.cars.get(carId);
        if (car == null || !car.userId.equals(u.id)) throw new Fail("Car not found");
        return car;
    }

    /** The car the request names by car_id, else the customer's current car (null when none). */
    static Car carOrCurrent(User u, Req r) {
        if (!r.str("car_id").isEmpty() && state.cars.containsKey(r.str("car_id"))) return car(u, r.str("car_id"));
        List<Car> cars = state.carsOf(u.id);
        Car current = state.cars.get(u.currentCar);
        if (current == null || !current.userId.equals(u.id)) current = cars.isEmpty() ? null : cars.get(cars.size() - 1);
        return current;
    }

    static JSONObject carJson(Car car) throws JSONException {
        JSONObject model = Catalogue.model(car.modelId);
        String[] name = model.getString("model_name").split("-");
        return obj("id", car.id, "model_id", car.modelId, "model_name", model.getString("model_name"),
                "brand_name", model.getString("brand_name"), "display_name", model.getString("display_name"),
                "model_image", model.getString("model_image"), "fuel_type", name.length > 1 ? name[1] : "");
    }

    static JSONObject addressJson(Address a) throws JSONException {
        return obj("id", a.id, "address_id", a.id, "address_name", a.name, "address", a.address,
                "locality_name", a.locality, "landmark", a.landmark, "city_id", a.cityId,
                "city_name", Catalogue.cityName(a.cityId));
    }

    static JSONArray addresses(User u) throws JSONException {
        JSONArray list = new JSONArray();
        for (Address a : state.addresses.values()) if (a.userId.equals(u.id)) list.put(addressJson(a));
        return list;
    }

    static Address address(User u, String id) {
        Address a = state.addresses.get(id);
        if (a == null || !a.userId.equals(u.id)) throw new Fail("Address not found");
        return a;
    }

    static String cityOr(String cityId, String fallback) throws JSONException {
        if (Catalogue.city(cityId) != null) return cityId;
        return Catalogue.city(fallback) != null ? fallback : Catalogue.array("cities").getJSONObject(0).getString("id");
    }

    // ---- launch

    static Reply master(Req r) throws JSONException {
        int version;
        try {
            version = Integer.parseInt(r.need("version"));
        } catch (NumberFormatException e) {
            throw new Fail("Bad version: " + r.str("version"));
        }
        boolean update = version < Catalogue.latestVersion;
        boolean forced = version < Catalogue.minimumVersion;
        JSONObject data = obj("update", update, "forced_update", forced,
                "latest_version", String.valueOf(Catalogue.latestVersion), "cities", Catalogue.array("cities"));
        return ok(forced ? "Please update the app to continue" : update ? "A new version is available" : "You are up to date", data);
    }

    /** Keeps a token this server issued; otherwise issues a new device token. */
    static Reply registerDevice(Req r) throws JSONException {
        String token = r.str("token");
        if (!state.devices.containsKey(token)) {
            do {
                token = Long.toHexString(state.random.nextLong() & Long.MAX_VALUE);
            } while (state.devices.containsKey(token));
            state.devices.put(token, "");
        }
        return ok("Device registered", obj("token", token));
    }

    // ---- log in, sign up, profile

    static Reply loginCheck(Req r) throws JSONException {
        device(r);
        String number = phone(r);
        User u = byNumber(number);
        if (u == null || !u.registered) throw new Fail("This number is not registered. Please sign up.");
        sendOtp(number);
        return ok("OTP sent to " + number, obj("user_id", u.id));
    }

    static Reply registerCheck(Req r) throws JSONException {
        device(r);
        String number = phone(r);
        String name = r.need("name");
        String email = email(r);
        User u = byNumber(number);
        if (u != null && u.registered) throw new Fail("This number is already registered. Please log in.");
        if (u == null) {
            u = new User();
            u.id = String.valueOf(state.nextUser++);
            u.number = number;
            state.users.put(u.id, u);
        }
        u.name = name;
        u.email = email;
        sendOtp(number);
        return ok("OTP sent to " + number, obj("user_id", u.id));
    }

    static Reply loginValidate(Req r) throws JSONException {
        String token = device(r);
        User u = state.users.get(r.need("user_id"));
        if (u == null || !u.registered) throw new Fail("Unknown user");
        checkOtp(u.number, r.need("otp"));
        signIn(token, u);
        return ok("Welcome back, " + u.name, obj("user_id", u.id));
    }

    /** Creates the account; a referral code credits the newcomer now and the referrer on the first order. */
    static Reply registerValidate(Req r) throws JSONException {
        String token = device(r);
        User u = state.users.get(r.need("user_id"));
        if (u == null) throw new Fail("Unknown user");
        if (u.registered) throw new Fail("This number is already registered. Please log in.");
        String otp = r.need("otp");
        User referrer = null;
        if (!r.str("referral_code").isEmpty()) {
            for (User other : state.users.values()) {
                if (other.registered && other.referralCode.equalsIgnoreCase(r.str("referral_code"))) referrer = other;
            }
            if (referrer == null) throw new Fail("Referral code " + r.str("referral_code") + " is not valid");
        }
        checkOtp(u.number, otp);
        if (!r.str("customer_name").isEmpty()) u.name = r.str("customer_name");
        u.city = cityOr(r.str("city_id"), "");
        u.registered = true;
        u.referralCode = (u.name.replaceAll("[^A-Za-z]", "") + "XXXX").substring(0, 4).toUpperCase() + u.id;
        if (referrer != null) {
            u.referredBy = referrer.id;
            state.credit(u.id, "Referral bonus", Catalogue.object("credits").getInt("referral"), true, referrer.id);
        }
        signIn(token, u);
        return ok("Welcome, " + u.name, obj("user_id", u.id));
    }

    static Reply updateName(Req r) throws JSONException {
        User u = user(r);
        u.name = r.need("name");
        if (!r.str("city_id").isEmpty()) {
            if (Catalogue.city(r.str("city_id")) == null) throw new Fail("Unknown city");
            u.city = r.str("city_id");
        }
        return ok("Profile updated", obj("customer", customer(u)));
    }

    static Reply updateEmail(Req r) throws JSONException {
        User u = user(r);
        u.email = email(r);
        return ok("Email updated", obj("customer", customer(u)));
    }

    static Reply updateNumber(Req r) throws JSONException {
        User u = user(r);
        String number = phone(r);
        if (number.equals(u.number)) throw new Fail("This is already your number");
        User other = byNumber(number);
        if (other != null && other.registered) throw new Fail("This number belongs to another account");
        u.newNumber = number;
        sendOtp(number);
        return ok("OTP sent to " + number, null);
    }

    static Reply numberValidate(Req r) throws JSONException {
        User u = user(r);
        String number = phone(r);
        if (!number.equals(u.newNumber)) throw new Fail("Ask for an OTP for this number first");
        checkOtp(number, r.need("otp"));
        User pending = byNumber(number);
        if (pending != null && !pending.registered) state.users.remove(pending.id);
        u.number = number;
        u.newNumber = "";
        return ok("Mobile number updated", obj("customer", customer(u)));
    }

    static Reply logout(Req r) {
        String token = r.need("token");
        if (state.devices.containsKey(token)) state.devices.put(token, "");
        return ok("Logged out", null);
    }

    /**
     * The customer and the cars. Only the car named by car_id (which then becomes the current one)
     * or, when none is named, the current car carries "previous" (its last booking id or "0") and
     * "pending" ("1" while it has an order not yet completed).
     */
    static Reply account(Req r) throws JSONException {
        User u = user(r);
        Car marked = null;
        if (!r.str("car_id").isEmpty()) {
            marked = car(u, r.str("car_id"));
            u.currentCar = marked.id;
        } else {
            marked = carOrCurrent(u, r);
        }
        JSONArray cars = new JSONArray();
        for (Car c : state.carsOf(u.id)) {
            JSONObject json = carJson(c);
            if (c == marked) {
                List<State.Booking> bookings = state.bookingsOf(u.id, c.id);
                json.put("previous", bookings.isEmpty() ? "0" : bookings.get(0).id);
                json.put("pending", state.activeBooking(c.id) != null ? "1" : "0");
            }
            cars.put(json);
        }
        return ok("Account", obj("customer", customer(u)).put("cars", cars));
    }

    // ---- cars

    /** GET model/search?keyword=..: models whose brand, model or display name contains the keyword. */
    static Reply searchModel(Req r) throws JSONException {
        String keyword = r.query.containsKey("keyword") ? r.query.get("keyword").trim().toLowerCase() : "";
        JSONArray models = Catalogue.array("models");
        JSONArray found = new JSONArray();
        for (int i = 0; i < models.length(); i++) {
            JSONObject m = models.getJSONObject(i);
            String hay = (m.getString("brand_name") + " " + m.getString("model_name") + " " + m.getString("display_name")).toLowerCase();
            if (hay.contains(keyword)) {
                found.put(obj("id", m.getString("id"), "model_name", m.getString("model_name"),
                        "model_slug", m.getString("model_name").toLowerCase(), "brand_name", m.getString("brand_name"),
                        "display_name", m.getString("display_name"), "model_image", m.getString("model_image")));
            }
        }
        return ok(found.length() == 0 ? "No car matches " + keyword : found.length() + " cars found", found);
    }

    /** Adds a car to the account, or keeps it for a device with no account until one signs in there. */
    static Reply addCar(Req r) throws JSONException {
        String token = device(r);
        User u = state.users.get(state.devices.get(token));
        String modelId = r.need("model_id");
        if (Catalogue.model(modelId) == null) throw new Fail("Unknown car model");
        Car car = new Car();
        car.id = String.valueOf(state.nextCar++);
        car.userId = u == null ? "" : u.id;
        car.modelId = modelId;
        state.cars.put(car.id, car);
        if (u == null) state.deviceCars.put(token, car.id);
        else u.currentCar = car.id;
        return ok("Car added", obj("car_id", car.id));
    }

    static Reply deleteCar(Req r) {
        User u = user(r);
        Car car = car(u, r.need("car_id"));
        if (state.activeBooking(car.id) != null) throw new Fail("This car has an order in progress and can't be removed");
        state.cars.remove(car.id);
        if (car.id.equals(u.currentCar)) {
            List<Car> left = state.carsOf(u.id);
            u.currentCar = left.isEmpty() ? "" : left.get(left.size() - 1).id;
        }
        return ok("Car removed", null);
    }

    // ---- addresses

    static Reply addressAll(Req r) throws JSONException {
        User u = user(r);
        return ok("Addresses", obj("addresses", addresses(u)));
    }

    /** address/new sends address, locality, address_name, address_landmark, city_id (optional). */
    static Reply addressNew(Req r) throws JSONException {
        User u = user(r);
        Address a = new Address();
        a.address = r.need("address");
        a.locality = r.need("locality");
        a.name = r.str("address_name");
        a.landmark = r.str("address_landmark");
        a.cityId = cityOr(r.str("city_id"), u.city);
        a.id = String.valueOf(state.nextAddress++);
        a.userId = u.id;
        state.addresses.put(a.id, a);
        return ok("Address added", addressJson(a));
    }

    /** address/update sends address_id, address_text, address_locality, address_name, address_landmark, city_id. */
    static Reply addressUpdate(Req r) throws JSONException {
        User u = user(r);
        Address a = address(u, r.need("address_id"));
        String text = r.str("address_text").isEmpty() ? r.str("address") : r.str("address_text");
        String locality = r.str("address_locality").isEmpty() ? r.str("locality") : r.str("address_locality");
        if (text.isEmpty()) throw new Fail("Missing field: address_text");
        if (locality.isEmpty()) throw new Fail("Missing field: address_locality");
        a.address = text;
        a.locality = locality;
        if (r.body.has("address_name")) a.name = r.str("address_name");
        if (r.body.has("address_landmark")) a.landmark = r.str("address_landmark");
        if (!r.str("city_id").isEmpty()) a.cityId = cityOr(r.str("city_id"), a.cityId);
        return ok("Address updated", addressJson(a));
    }

    static Reply addressDelete(Req r) throws JSONException {
        User u = user(r);
        Address a = address(u, r.need("address_id"));
        state.addresses.remove(a.id);
        return ok("Address deleted", obj("addresses", addresses(u)));
    }

    // ---- referral, credits

    static Reply referral(Req r) throws JSONException {
        User u = user(r);
        JSONObject credits = Catalogue.object("credits");
        return ok("Share and earn", obj("referral_code", u.referralCode, "referral_message", referralMessage(u),
                "credits", String.valueOf(state.balance(u.id)), "referral_credits", String.valueOf(credits.getInt("referral")),
                "referer_credits", String.valueOf(credits.getInt("referer"))));
    }

    static String referralMessage(User u) throws JSONException {
        String message = Catalogue.fill(Catalogue.text("referral_message"), "code", u.referralCode);
        return Catalogue.fill(message, "credits", String.valueOf(Catalogue.object("credits").getInt("referral")));
    }

    static Reply creditLog(Req r) throws JSONException {
        User u = user(r);
        JSONArray log = new JSONArray();
        for (Credit c : state.credits) {
            if (!c.userId.equals(u.id)) continue;
            log.put(obj("action_type", c.action, "amount", String.valueOf(c.amount), "transaction_type", c.type,
                    "entity_id", c.entityId, "created_on", c.created, "balance", String.valueOf(c.balance)));
        }
        JSONArray newestFirst = new JSONArray();
        for (int i = log.length() - 1; i >= 0; i--) newestFirst.put(log.get(i));
        return ok("Credit history", obj("credits", String.valueOf(state.balance(u.id)), "log", newestFirst));
    }

    // ---- articles, pages, chat

    /** blog/list, paged by the query's page and limit when given. */
    static Reply blogList(Req r) throws JSONException {
        JSONArray all = Catalogue.array("articles");
        int limit = r.queryInt("limit", all.length());
        int page = Math.max(1, r.queryInt("page", 1));
        JSONArray blogs = new JSONArray();
        for (int i = (page - 1) * limit; i < all.length() && i < page * limit; i++) {
            JSONObject a = all.getJSONObject(i);
            blogs.put(obj("id", a.getString("id"), "title", a.getString("title"),
                    "blog_url", Catalogue.text("blog_base") + a.getString("slug"), "slug", a.getString("slug"),
                    "body", a.getString("body"), "cover_image", a.getString("cover_image"),
                    "updated_on", a.getString("updated_on"), "author", a.getString("author")));
        }
        return ok("Articles", obj("blogs", blogs, "page", String.valueOf(page), "total", String.valueOf(all.length())));
    }

    /** The page behind an article's blog_url: its title and body as plain HTML; null for an unknown slug. */
    static String article(String slug) throws JSONException {
        JSONArray all = Catalogue.array("articles");
        for (int i = 0; i < all.length(); i++) {
            JSONObject a = all.getJSONObject(i);
            if (a.getString("slug").equals(slug)) {
                return "<html><head><title>" + a.getString("title") + "</title></head><body><h1>"
                        + a.getString("title") + "</h1><p>" + a.getString("body") + "</p></body></html>";
            }
        }
        return null;
    }

    static Reply page(String key, String title) throws JSONException {
        return ok(title, obj("content", Catalogue.object("pages").getString(key)));
    }

    static Reply chat(Req r) throws JSONException {
        return ok("Chat", Catalogue.object("chat"));
    }
}
