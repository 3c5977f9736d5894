/*
 * Part of the stand-in for the app's REST backend (see Backend.java): services and prices,
 * coupons, bookings and their steps, payments, need-help actions, quotations, job cards, ratings,
 * and the garage's side of a booking.
 *
 * Order status codes (as the screens read them): 1 confirmed, 2 car picked up, 7 quotation raised,
 * 3 in service (quotation answered), 8 work done / job card filled, 4 delivered and completed,
 * 5 cancelled.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import backend.Backend.Fail;
import backend.Backend.Req;
import backend.Backend.Reply;
import backend.State.Address;
import backend.State.Booking;
import backend.State.Car;
import backend.State.Line;
import backend.State.Quotation;
import backend.State.User;

import static backend.Accounts.user;
import static backend.Backend.obj;
import static backend.Backend.ok;
import static backend.Backend.state;

class Bookings {
    private static final String[] STATUS_ORDER = {"", "1", "2", "7", "3", "8", "4"};

    // ---- prices

    /** A price breakdown: the service charge less coupon and credits, as the order_payment lines. */
    static class Price {
        int base, discount, credits, total;
        String coupon = "";
        JSONArray lines = new JSONArray();
    }

    static Price price(JSONObject service, String segment, String couponCode, int creditsAvailable) throws JSONException {
        Price p = new Price();
        p.base = service.getJSONObject("price").getInt(segment);
        if (!couponCode.isEmpty()) {
            JSONObject coupon = Catalogue.coupon(couponCode);
            if (coupon == null) throw new Fail("Coupon " + couponCode + " is not valid");
            if (p.base < coupon.getInt("min_order")) {
                throw new Fail("Coupon " + coupon.getString("code") + " needs an order of Rs " + coupon.getInt("min_order") + " or more");
            }
            int off = "percent".equals(coupon.getString("type")) ? p.base * coupon.getInt("value") / 100 : coupon.getInt("value");
            p.discount = Math.min(Math.min(off, coupon.getInt("max")), p.base);
            p.coupon = coupon.getString("code");
        }
        p.credits = Math.min(Math.min(creditsAvailable, Catalogue.object("credits").getInt("max_per_booking")), p.base - p.discount);
        p.total = p.base - p.discount - p.credits;
        p.lines.put(line("Service charge", String.valueOf(p.base)));
        if (p.discount > 0) p.lines.put(line("Coupon " + p.coupon, "-" + p.discount));
        if (p.credits > 0) p.lines.put(line("Credits used", "-" + p.credits));
        p.lines.put(line("Total payable", String.valueOf(p.total)));
        return p;
    }

    static JSONObject line(String key, String value) {
        return obj("key", key, "value", value);
    }

    static String segment(Car car) throws JSONException {
        return Catalogue.model(car.modelId).getString("segment");
    }

    static JSONObject service(String id) throws JSONException {
        JSONObject s = Catalogue.service(id);
        if (s == null) throw new Fail("Unknown service");
        return s;
    }

    static boolean others(JSONObject service) {
        return service.optBoolean("others");
    }

    static JSONObject serviceItem(JSONObject s, String segment) throws JSONException {
        JSONObject item = obj("service_id", s.getString("id"), "service_name", s.getString("name"),
                "service_slug", s.getString("slug"), "description", s.getString("description"), "tag", s.getString("tag"),
                "service_type", s.getString("mode"), "icon_url", Catalogue.categoryOf(s.getString("id")).getString("icon"));
        if (others(s)) {
            item.put("service_cost", s.getString("price_text")).put("service_total", "0").put("others", "1");
        } else {
            item.put("service_cost", String.valueOf(s.getJSONObject("price").getInt(segment)))
                    .put("service_total", String.valueOf(s.getJSONObject("mrp").getInt(segment)));
        }
        return item;
    }

    // ---- bookings: lookups and shapes

    static Booking booking(User u, String id) {
        Booking b = state.bookings.get(id);
        if (b == null || !b.userId.equals(u.id)) throw new Fail("Order not found");
        return b;
    }

    static String statusMessage(Booking b) {
        return "4".equals(b.status) ? "Completed" : "5".equals(b.status) ? "Cancelled" : "Active";
    }

    static int stage(Booking b) {
        for (int i = 1; i < STATUS_ORDER.length; i++) if (STATUS_ORDER[i].equals(b.status)) return i;
        return 0;
    }

    static JSONObject step(Booking b) throws JSONException {
        return Catalogue.array("steps").getJSONObject(stage(b));
    }

    static String when(LocalDateTime t) {
        return t == null ? "" : t.format(State.STAMP);
    }

    static JSONObject summary(Booking b) throws JSONException {
        JSONObject model = Catalogue.model(state.cars.containsKey(b.carId) ? state.cars.get(b.carId).modelId : "1");
        return obj("id", b.id, "service_date", when(b.date), "order_status", b.status,
                "order_status_message", statusMessage(b), "model_name", model.getString("model_name"), "service_type", b.type,
                "service_name", Catalogue.service(b.serviceId).getString("name"), "order_total", String.valueOf(b.total));
    }

    /** The "current" card of the home and garage screens. */
    static JSONObject current(Booking b) throws JSONException {
        JSONObject step = step(b);
        return obj("id", b.id, "service_name", Catalogue.service(b.serviceId).getString("name"), "service_type", b.type,
                "current_status_header", step.getString("title"), "current_status_body", step.getString("message"),
                "service_date", when(b.date));
    }

    static JSONObject carOf(Booking b) throws JSONException {
        Car car = state.cars.get(b.carId);
        if (car != null) return Accounts.carJson(car);
        Car gone = new Car();
        gone.id = b.carId;
        gone.modelId = "1";
        return Accounts.carJson(gone);
    }

    static JSONObject bookingJson(Booking b) throws JSONException {
        JSONObject s = Catalogue.service(b.serviceId);
        User u = state.users.get(b.userId);
        JSONObject car = carOf(b);
        return obj("booking_id", b.id, "order_status", b.status, "order_status_message", statusMessage(b),
                "service_status", step(b).getString("title"), "current_order_status", step(b).getString("title"),
                "service_type", b.type, "order_type_id", b.type, "service_id", b.serviceId, "service_name", s.getString("name"),
                "service_slug", s.getString("slug"), "category_id", Catalogue.categoryOf(b.serviceId).getString("id"),
                "car_name", car.getString("model_name"), "car", car, "model_image", car.getString("model_image"),
                "address", b.pickup.getString("address"), "locality_name", b.pickup.getString("locality_name"),
                "city_name", b.pickup.getString("city_name"), "service_date", when(b.date), "coupon_code", b.coupon,
                "order_total", String.valueOf(b.total), "pending_amount", String.valueOf(b.pending), "order_payment", b.lines,
                "display_message", Catalogue.object("display_messages").optString(b.type, "We will reach "),
                "name", u.name, "email", u.email, "number", u.number);
    }

    /** Parses service_date "dd-MM-yyyy" and service_time (an hour, int or string) against the slots. */
    static LocalDateTime slot(Req r) throws JSONException {
        LocalDate day;
        try {
            day = LocalDate.parse(r.need("service_date"), DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        } catch (DateTimeParseException e) {
            throw new Fail("Choose a valid service date");
        }
        if (day.isBefore(LocalDate.now())) throw new Fail("Choose a date from today on");
        String hour = r.need("service_time");
        JSONArray slots = Catalogue.array("time_slots");
        for (int i = 0; i < slots.length(); i++) {
            if (slots.getString(i).equals(hour)) return day.atTime(Integer.parseInt(hour), 0);
        }
        throw new Fail("Choose one of the time slots");
    }

    static Car bookedCar(User u, Req r) {
        Car car = Accounts.carOrCurrent(u, r);
        if (car == null) throw new Fail("Add a car first");
        return car;
    }

    // ---- services

    static Reply serviceList(Req r) throws JSONException {
        User u = user(r);
        Car car = bookedCar(u, r);
        String segment = segment(car);
        JSONArray categories = new JSONArray();
        JSONArray source = Catalogue.array("categories");
        for (int i = 0; i < source.length(); i++) {
            JSONObject c = source.getJSONObject(i);
            JSONArray services = new JSONArray();
            for (int j = 0; j < c.getJSONArray("services").length(); j++) {
                services.put(serviceItem(c.getJSONArray("services").getJSONObject(j), segment));
            }
            categories.put(obj("category_id", c.getString("id"), "category_name", c.getString("name"),
                    "category_description", c.getString("description"), "category_icon", c.getString("icon"),
                    "services", services));
        }
        JSONObject data = obj("categories", categories, "offers", Catalogue.array("offers"));
        Booking active = state.activeBooking(car.id);
        if (active != null) data.put("current", current(active));
        return ok("Services", data);
    }

    static Reply serviceDetail(Req r) throws JSONException {
        User u = user(r);
        JSONObject s = service(r.need("service_id"));
        Car car = bookedCar(u, r);
        String segment = segment(car);
        JSONObject model = Catalogue.model(car.modelId);
        JSONObject item = serviceItem(s, segment);
        JSONArray components = new JSONArray();
        for (int i = 0; i < s.getJSONArray("components").length(); i++) {
            JSONObject c = Catalogue.component(s.getJSONArray("components").getString(i));
            JSONObject row = obj("id", s.getJSONArray("components").getString(i), "component", c.getString("name"),
                    "action", c.getString("action"), "brands", c.getString("brand"));
            if (c.getInt("price") > 0) row.put("price", String.valueOf(c.getInt("price")));
            components.put(row);
        }
        int balance = state.balance(u.id);
        Price price = others(s) ? null : price(s, segment, "", balance);
        JSONObject category = Catalogue.categoryOf(s.getString("id"));
        JSONObject data = obj("service_id", s.getString("id"), "service_name", s.getString("name"),
                "service_slug", s.getString("slug"), "category_id", category.getString("id"),
                "category_name", category.getString("name"), "description", s.getString("description"),
                "car", obj("id", car.id, "model_name", model.getString("model_name"), "brand_name", model.getString("brand_name"),
                        "display_name", model.getString("display_name")),
                "service_details", s.getString("details"), "service_mode", s.getString("mode"),
                "service_mode_message", Catalogue.object("mode_messages").optString(s.getString("mode"), ""),
                "service_components", components, "service_time", s.getString("time"),
                "service_cost", item.getString("service_cost"), "service_total", item.getString("service_total"),
                "time_slots", Catalogue.array("time_slots"), "order_payment", price == null ? new JSONArray() : price.lines,
                "addresses", Accounts.addresses(u), "icon_url", category.getString("icon"), "city_id", u.city,
                "city_name", Catalogue.cityName(u.city), "credits", String.valueOf(balance), "payment_text", "Total payable",
                "payable_amount", price == null ? "0" : String.valueOf(price.total));
        Booking active = state.activeBooking(car.id);
        if (active != null) {
            data.put("current", obj("id", active.id, "service_name", Catalogue.service(active.serviceId).getString("name")));
        }
        return ok("Service detail", data);
    }

    static Reply otherCategory(Req r) throws JSONException {
        user(r);
        JSONObject s = service(r.need("service_id"));
        return ok("Service detail", obj("service_id", s.getString("id"), "service_name", s.getString("name"),
                "service_detail", s.getString("details"), "btn_text", s.optString("btn_text", "Request a call back")));
    }

    /** Records the lead ("call me back about this service"). */
    static Reply convertLead(Req r) throws JSONException {
        User u = user(r);
        JSONObject s = service(r.need("service_id"));
        Car car = Accounts.carOrCurrent(u, r);
        String lead = String.valueOf(state.nextLead++);
        Backend.log("Lead " + lead + ": " + u.name + " (" + u.number + ") asks about " + s.getString("name")
                + (car == null ? "" : " for car " + car.id));
        return ok("Thanks! Our team will call you shortly.", obj("lead_id", lead));
    }

    /** Applies the coupon to the service's price for the customer's current car. */
    static Reply checkCoupon(Req r) throws JSONException {
        User u = user(r);
        JSONObject s = service(r.need("service_id"));
        String code = r.str("coupon");
        if (code.isEmpty()) throw new Fail("Enter a coupon code");
        if (others(s)) throw new Fail("Coupons don't apply to this service");
        Price p = price(s, segment(bookedCar(u, r)), code, state.balance(u.id));
        return ok("Coupon " + p.coupon + " applied: you save Rs " + p.discount, obj("coupon_code", p.coupon,
                "discount", String.valueOf(p.discount), "order_total", String.valueOf(p.total), "order_payment", p.lines));
    }

    /** The help page; with a booking_id it also books a call back (support, vendor or an add-on service). */
    static Reply contact(Req r) throws JSONException {
        JSONObject data = obj("content", Catalogue.object("pages").getString("contact"),
                "phone", Catalogue.object("garage").getString("phone"));
        if (r.str("booking_id").isEmpty()) return ok("Help and support", data);
        User u = user(r);
        Booking b = booking(u, r.str("booking_id"));
        String message;
        if (!r.str("additional_service").isEmpty()) {
            message = "Request received. Our team will call you about adding " + r.str("additional_service");
        } else if ("vendor_champ".equals(r.str("user"))) {
            message = "Connecting you to " + Catalogue.object("garage").getString("name");
        } else {
            message = "Our support team will call you shortly";
        }
        Backend.log("Call back for order " + b.id + " (" + u.number + "): " + message);
        return ok(message, data);
    }

    // ---- booking

    static Reply confirm(Req r) throws JSONException {
        User u = user(r);
        JSONObject s = service(r.need("service_id"));
        if (others(s)) throw new Fail("This service is booked through a call back");
        Car car = Accounts.car(u, r.need("car_id"));
        if (state.activeBooking(car.id) != null) throw new Fail("This car already has an order in progress");
        Address pickup = Accounts.address(u, r.need("address_id"));
        String type = r.str("booking_type").isEmpty() ? s.getString("mode") : r.str("booking_type");
        Address drop = null;
        if ("1".equals(type)) {
            drop = r.str("drop_address_id").isEmpty() ? pickup : Accounts.address(u, r.str("drop_address_id"));
        }
        LocalDateTime date = slot(r);
        boolean first = state.bookingsOf(u.id, null).isEmpty();
        Price p = price(s, segment(car), r.str("coupon"), state.balance(u.id));

        Booking b = new Booking();
        b.id = String.valueOf(state.nextBooking++);
        b.userId = u.id;
        b.carId = car.id;
        b.serviceId = s.getString("id");
        b.type = type;
        b.pickup = Accounts.addressJson(pickup);
        b.drop = drop == null ? null : Accounts.addressJson(drop);
        b.date = date;
        b.created = LocalDateTime.now();
        b.comment = r.str("comment");
        b.coupon = p.coupon;
        b.base = p.base;
        b.discount = p.discount;
        b.creditsUsed = p.credits;
        b.total = p.total;
        b.pending = p.total;
        b.lines = p.lines;
        state.bookings.put(b.id, b);
        u.currentCar = car.id;
        state.credit(u.id, "Used on order #" + b.id, p.credits, false, b.id);
        if (first && !u.referredBy.isEmpty() && state.users.containsKey(u.referredBy)) {
            state.credit(u.referredBy, "Friend's first order", Catalogue.object("credits").getInt("referer"), true, b.id);
        }
        return ok("Booking confirmed", bookingJson(b));
    }

    /** status "1" records a payment and lowers the amount due; "0" records the failed attempt. */
    static Reply addPayment(Req r) throws JSONException {
        User u = user(r);
        Booking b = booking(u, r.need("booking_id"));
        double amount;
        try {
            amount = Double.parseDouble(r.need("tendered_amount"));
        } catch (NumberFormatException e) {
            throw new Fail("Bad amount: " + r.str("tendered_amount"));
        }
        boolean paid = "1".equals(r.need("status"));
        if (paid && amount <= 0) throw new Fail("Bad amount: " + r.str("tendered_amount"));
        if (paid && "5".equals(b.status)) throw new Fail("This order is cancelled");
        JSONObject payment = obj("id", String.valueOf(state.nextPayment++), "order_id", b.id, "customer_id", u.id,
                "mode", r.str("mode"), "mode_display", "2".equals(r.str("mode")) ? "Cash" : "Online",
                "payment_type", paid ? "Payment" : "Failed payment", "tendered_amount", String.valueOf(Math.round(amount)),
                "collected_by", "app", "transaction_id", r.str("transaction_id"), "note", r.str("note"),
                "status", paid ? "1" : "0", "updated_on", State.now());
        b.payments.add(payment);
        if (paid) b.pending = (int) Math.max(0, b.pending - Math.round(amount));
        JSONObject booking = obj("booking_id", b.id, "service_name", Catalogue.service(b.serviceId).getString("name"),
                "order_total", String.valueOf(b.total), "pending_amount", String.valueOf(b.pending));
        String message = paid ? "Payment of Rs " + Math.round(amount) + " received" : "Payment failed: " + r.str("transaction_id");
        return ok(message, obj("booking", booking, "payment", payment));
    }

    /** The car's order in progress (else its latest one not cancelled) with its steps. */
    static Reply ongoing(Req r) throws JSONException {
        User u = user(r);
        Car car = bookedCar(u, r);
        Booking b = state.activeBooking(car.id);
        if (b == null) {
            for (Booking old : state.bookingsOf(u.id, car.id)) {
                if (!"5".equals(old.status)) {
                    b = old;
                    break;
                }
            }
        }
        if (b == null) throw new Fail("No order to track for this car");
        JSONArray steps = Catalogue.array("steps");
        int stage = stage(b);
        Quotation q = state.quotations.get(b.quotationId);
        JSONArray list = new JSONArray();
        for (int i = 0; i < steps.length(); i++) {
            JSONObject step = steps.getJSONObject(i);
            boolean quote = "Quotation".equals(step.getString("title"));
            String message = i <= stage ? step.getString("message") : "";
            if (quote && q == null && i < stage) message = "No extra work was needed";
            if (quote && q != null && "2".equals(q.status)) message = "Quotation answered: Rs " + b.extra + " added";
            list.put(obj("title", step.getString("title"), "active", i < stage ? "2" : i == stage ? "1" : "0",
                    "message", message, "icon_url", step.getString("icon_url"),
                    "action_message", quote && q != null && "7".equals(b.status) ? "View Quotation" : "",
                    "entity_id", quote && q != null ? q.id : "", "vendor_tel_status", i == 1 && stage == 1 ? "1" : "0",
                    "phone_no", Catalogue.object("garage").getString("phone")));
        }
        JSONObject data = bookingJson(b)
                .put("referral_message", Accounts.referralMessage(u))
                .put("share_text", Catalogue.text("share_text"))
                .put("share_image", Catalogue.text("share_image"))
                .put("icon_url", step(b).getString("icon_url"))
                .put("status", b.status)
                .put("current", obj("status", b.status, "display_message", step(b).getString("message")))
                .put("list", list);
        return ok("Order #" + b.id, data);
    }

    static JSONArray page(List<Booking> bookings, Req r) throws JSONException {
        int limit = Math.max(1, r.queryInt("limit", Math.max(1, bookings.size())));
        int page = Math.max(1, r.queryInt("page", 1));
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * limit; i < bookings.size() && i < page * limit; i++) out.put(summary(bookings.get(i)));
        return out;
    }

    /** All the customer's orders, newest first, paged by page and limit; data is an array. */
    static Reply history(Req r) throws JSONException {
        User u = user(r);
        JSONArray list = page(state.bookingsOf(u.id, null), r);
        return ok(list.length() == 0 ? "No more orders" : "Orders", list);
    }

    /** One car's past orders (all but the one in progress), paged, with the car and the current order. */
    static Reply previous(Req r) throws JSONException {
        User u = user(r);
        Car car = Accounts.car(u, r.need("car_id"));
        Booking active = state.activeBooking(car.id);
        List<Booking> past = state.bookingsOf(u.id, car.id);
        past.remove(active);
        JSONObject carJson = Accounts.carJson(car);
        JSONObject data = obj("car", carJson, "previous", page(past, r));
        if (active != null) data.put("current", current(active));
        return ok("Orders", data);
    }

    static Reply detail(Req r) throws JSONException {
        User u = user(r);
        Booking b = booking(u, r.need("booking_id"));
        JSONObject booking = obj("booking_id", b.id, "id", b.id, "service_type", b.type,
                "address", b.pickup.getString("address"), "locality_name", b.pickup.getString("locality_name"),
                "city_name", b.pickup.getString("city_name"), "created_on", when(b.created), "service_date", when(b.date),
                "service_completed_date", when(b.completed), "order_status", b.status, "order_status_message", statusMessage(b),
                "icon_url", step(b).getString("icon_url"), "rating", String.valueOf(b.rating), "feedback", b.feedback, "comment", b.comment,
                "cancel_reason", b.cancelReason, "order_total", String.valueOf(b.total), "pending_amount", String.valueOf(b.pending));
        if (b.drop != null) {
            booking.put("drop_address", b.drop.getString("address"))
                    .put("drop_locality_name", b.drop.getString("locality_name"))
                    .put("drop_city", b.drop.getString("city_name"));
        }
        return ok("Order #" + b.id, obj("car", carOf(b), "booking", booking,
                "service_name", Catalogue.service(b.serviceId).getString("name"), "price_lines", b.lines,
                "order_payment", new JSONArray(b.payments)));
    }

    static JSONObject componentLine(String id, String name, String brand, String action, int total, String quantity,
                                    String unit, String status) throws JSONException {
        JSONObject line = obj("id", id, "component_name", name, "brand_name", brand, "brand_taken_name", brand,
                "action_name", action, "default_action", action, "default_action_name", action, "action_taken", action,
                "action_taken_name", action, "quantity", quantity, "unit_code", unit, "status", status);
        if (total >= 0) line.put("total", String.valueOf(total));
        return line;
    }

    static JSONObject lineJson(Line l) throws JSONException {
        return componentLine(l.id, l.name, l.brand, l.action, l.total, l.quantity, l.unit, l.status);
    }

    /**
     * Booking format 1: the package (the service's components, priced as a whole, so its lines carry
     * no total) and the approved labour and part lines.
     */
    static Reply jobCard(Req r) throws JSONException {
        User u = user(r);
        Booking b = booking(u, r.need("booking_id"));
        if (!"8".equals(b.status) && !"4".equals(b.status)) {
            throw new Fail("The job card is filled once the garage finishes the work");
        }
        JSONObject s = Catalogue.service(b.serviceId);
        JSONArray pack = new JSONArray();
        for (int i = 0; i < s.getJSONArray("components").length(); i++) {
            String key = s.getJSONArray("components").getString(i);
            JSONObject c = Catalogue.component(key);
            pack.put(componentLine(key, c.getString("name"), c.getString("brand"), c.getString("action"), -1,
                    c.getString("quantity"), c.getString("unit"), "1"));
        }
        JSONArray labour = new JSONArray();
        JSONArray parts = new JSONArray();
        int labourTotal = 0, partTotal = 0;
        Quotation q = state.quotations.get(b.quotationId);
        if (q != null) {
            for (Line l : q.lines) {
                if (!"1".equals(l.status)) continue;
                if ("labour".equals(l.type)) {
                    labour.put(lineJson(l));
                    labourTotal += l.total;
                } else {
                    parts.put(lineJson(l));
                    partTotal += l.total;
                }
            }
        }
        return ok("Job card", obj("booking_format", 1, "package_total", String.valueOf(b.base),
                "labour_total", String.valueOf(labourTotal), "part_total", String.valueOf(partTotal),
                "service_record", obj("package_name", s.getString("name"), "package_components", pack,
                        "additional_labour_components", labour, "additional_part_components", parts)));
    }

    // ---- need help

    /**
     * Options 1 reschedule and 2 change pickup only before pickup; 3 change drop (pickup-and-drop
     * orders) and 4 cancel until the order is completed; 5 talk to us always.
     */
    static Reply help(Req r) throws JSONException {
        User u = user(r);
        Booking b = booking(u, r.need("booking_id"));
        boolean open = !"4".equals(b.status) && !"5".equals(b.status);
        boolean beforePickup = "1".equals(b.status);
        JSONObject names = Catalogue.object("help_options");
        JSONArray reasons = new JSONArray();
        JSONArray source = Catalogue.array("cancel_reasons");
        for (int i = 0; i < source.length(); i++) reasons.put(obj("reason", source.getString(i)));
        JSONArray options = new JSONArray()
                .put(option("1", names, beforePickup, when(b.date), Catalogue.array("time_slots")))
                .put(option("2", names, beforePickup, b.pickup, Accounts.addresses(u)))
                .put(option("3", names, open && b.drop != null, b.drop == null ? b.pickup : b.drop, Accounts.addresses(u)))
                .put(option("4", names, open, "", reasons))
                .put(option("5", names, true, "", new JSONArray()));
        return ok("How can we help?", obj("booking", obj("id", b.id, "order_status", b.status,
                "service_name", Catalogue.service(b.serviceId).getString("name")), "options", options));
    }

    static JSONObject option(String id, JSONObject names, boolean enabled, Object current, JSONArray options) throws JSONException {
        return obj("id", id, "display", names.getString(id), "enabled", enabled ? "1" : "0", "current", current,
                "help_options", options);
    }

    static Reply reschedule(Req r) throws JSONException {
        User u = user(r);
        Booking b = booking(u, r.need("booking_id"));
        if (!"1".equals(b.status)) throw new Fail("The order can be rescheduled only before the pickup");
        b.date = slot(r);
        return ok("Rescheduled to " + b.date.format(DateTimeFormatter.ofPattern("dd MMM yyyy, HH:mm", Locale.ENGLISH)), null);
    }

    static Reply changeAddress(Req r, boolean pickup) throws JSONException {
        User u = user(r);
        Booking b = booking(u, r.need("booking_id"));
        Address a = Accounts.address(u, r.need("address_id"));
        if (pickup) {
            if (!"1".equals(b.status)) throw new Fail("The pickup address can be changed only before the pickup");
            b.pickup = Accounts.addressJson(a);
            return ok("Pickup address changed", null);
        }
        if (b.drop == null) throw new Fail("This order has no drop");
        if ("4".equals(b.status) || "5".equals(b.status)) throw new Fail("This order is closed");
        b.drop = Accounts.addressJson(a);
        return ok("Drop address changed", null);
    }

    /** Cancels an order not yet completed; credits used on it go back. The reason is optional. */
    static Reply cancel(Req r) throws JSONException {
        User u = user(r);
        Booking b = booking(u, r.need("booking_id"));
        if ("4".equals(b.status) || "5".equals(b.status)) throw new Fail("This order can't be cancelled now");
        b.status = "5";
        b.cancelReason = r.str("reason");
        state.credit(u.id, "Refund for order #" + b.id, b.creditsUsed, true, b.id);
        return ok("Order #" + b.id + " cancelled", null);
    }

    // ---- rating

    static Reply ratingForm(Req r) throws JSONException {
        User u = user(r);
        Booking b = booking(u, r.need("booking_id"));
        JSONObject form = Catalogue.object("rating_form");
        return ok("Rate your order", obj("booking_id", b.id, "header", Catalogue.fill(form.getString("header"), "id", b.id),
                "body", Catalogue.fill(form.getString("body"), "service", Catalogue.service(b.serviceId).getString("name"))));
    }

    static Reply rate(Req r) throws JSONException {
        User u = user(r);
        Booking b = booking(u, r.need("booking_id"));
        if (!"4".equals(b.status)) throw new Fail("You can rate an order once it is delivered");
        if (b.rating > 0) throw new Fail("You have already rated this order");
        int rating;
        try {
            rating = Integer.parseInt(r.need("rating"));
        } catch (NumberFormatException e) {
            rating = 0;
        }
        if (rating < 1 || rating > 5) throw new Fail("Choose a rating from 1 to 5");
        b.rating = rating;
        b.feedback = r.str("feedback");
        return ok("Thanks for rating us!", null);
    }

    // ---- quotation

    static Quotation quotation(User u, String id) {
        Quotation q = state.quotations.get(id);
        if (q == null || !state.bookings.get(q.bookingId).userId.equals(u.id)) throw new Fail("Quotation not found");
        return q;
    }

    static Reply quotationShow(Req r) throws JSONException {
        User u = user(r);
        Quotation q = quotation(u, r.need("quotation_id"));
        JSONArray labour = new JSONArray();
        JSONArray parts = new JSONArray();
        int total = 0;
        for (Line l : q.lines) {
            ("labour".equals(l.type) ? labour : parts).put(lineJson(l));
            if ("1".equals(l.status)) total += l.total;
        }
        return ok("Quotation #" + q.id, obj("quotation", obj("id", q.id, "booking_id", q.bookingId, "status", q.status,
                        "help_text", Catalogue.text("quotation_help_text"), "total", String.valueOf(total)),
                "components", obj("labor", labour, "parts", parts, "package_components", new JSONArray())));
    }

    /** The ids in "components" are the lines kept; they add to the order total and the amount due. */
    static Reply quotationUpdate(Req r) throws JSONException {
        User u = user(r);
        Quotation q = quotation(u, r.need("quotation_id"));
        if (!"1".equals(q.status)) throw new Fail("This quotation was already answered");
        JSONArray kept = r.body.optJSONArray("components");
        if (kept == null) throw new Fail("Missing field: components");
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < kept.length(); i++) ids.add(kept.getString(i));
        int sum = 0;
        for (Line l : q.lines) {
            l.status = ids.remove(l.id) ? "1" : "2";
            if ("1".equals(l.status)) sum += l.total;
        }
        if (!ids.isEmpty()) throw new Fail("Unknown quotation items: " + ids);
        Booking b = state.bookings.get(q.bookingId);
        q.status = "2";
        b.status = "3";
        b.extra = sum;
        b.total += sum;
        b.pending += sum;
        return ok(sum > 0 ? "Quotation approved: Rs " + sum + " added to your order" : "Quotation declined",
                obj("car_id", b.carId, "booking_id", b.id, "quotation_id", q.id, "approved_amount", String.valueOf(sum),
                        "order_total", String.valueOf(b.total), "pending_amount", String.valueOf(b.pending)));
    }

    // ---- the garage's side (Backend.garage documents the steps)

    static String garage(String bookingId) {
        Booking b = state.bookings.get(bookingId);
        if (b == null) throw new IllegalStateException("No booking " + bookingId);
        String done;
        try {
            switch (b.status) {
                case "1":
                    b.status = "2";
                    done = "picked up";
                    break;
                case "2":
                    JSONArray quote = Catalogue.service(b.serviceId).getJSONArray("quote");
                    if (quote.length() == 0) {
                        b.status = "3";
                        done = "inspected, no extra work needed";
                        break;
                    }
                    Quotation q = new Quotation();
                    q.id = String.valueOf(state.nextQuotation++);
                    q.bookingId = b.id;
                    for (int i = 0; i < quote.length(); i++) {
                        JSONObject c = Catalogue.component(quote.getString(i));
                        Line l = new Line();
                        l.id = String.valueOf(state.nextLine++);
                        l.type = c.getString("type");
                        l.name = c.getString("name");
                        l.brand = c.getString("brand");
                        l.action = c.getString("action");
                        l.quantity = c.getString("quantity");
                        l.unit = c.getString("unit");
                        l.total = c.getInt("price");
                        q.lines.add(l);
                    }
                    state.quotations.put(q.id, q);
                    b.quotationId = q.id;
                    b.status = "7";
                    done = "quotation " + q.id + " raised";
                    break;
                case "7":
                    throw new IllegalStateException("Booking " + b.id + " waits for the customer to answer quotation " + b.quotationId);
                case "3":
                    b.status = "8";
                    b.workDone = LocalDateTime.now();
                    done = "work done, job card filled";
                    break;
                case "8":
                    b.status = "4";
                    b.completed = LocalDateTime.now();
                    done = "delivered";
                    break;
                default:
                    throw new IllegalStateException("Booking " + b.id + " is " + statusMessage(b).toLowerCase());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Backend.log("Garage: booking " + b.id + " " + done);
        return done;
    }
}
