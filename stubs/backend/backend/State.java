/*
 * Part of the stand-in for the app's REST backend (see Backend.java): the state the server keeps
 * between requests. Everything lives in memory and Backend.reset() starts it afresh.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class State {
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** Device token -> user id ("" while no one is logged in on that device). */
    final Map<String, String> devices = new HashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    /** Device token -> the car added there before an account was; it joins the account signed in there. */
    final Map<String, String> deviceCars = new HashMap<>();
    /** Phone number -> the OTP last sent to it. */
    final Map<String, String> otps = new HashMap<>();
    final Map<String, Car> cars = new LinkedHashMap<>();
    final Map<String, Address> addresses = new LinkedHashMap<>();
    final Map<String, Booking> bookings = new LinkedHashMap<>();
    final Map<String, Quotation> quotations = new HashMap<>();
    final List<Credit> credits = new ArrayList<>();
    final Random random = new Random();
    int nextUser = 1, nextCar = 1, nextAddress = 1, nextBooking = 1001, nextQuotation = 501, nextLine = 1,
            nextPayment = 1, nextLead = 1;

    static class User {
        String id, name = "", email = "", number, city = "", referralCode = "", referredBy = "";
        boolean registered;
        String currentCar = "";
        /** A number waiting for its OTP (user/update-number). */
        String newNumber = "";
    }

    static class Car {
        String id, userId, modelId;
    }

    static class Address {
        String id, userId, name, address, locality, landmark, cityId;
    }

    static class Booking {
        String id, userId, carId, serviceId, type, status = "1", coupon = "", comment = "", quotationId = "",
                cancelReason = "", feedback = "";
        JSONObject pickup, drop;
        LocalDateTime date, created, workDone, completed;
        int base, discount, creditsUsed, extra, total, pending, rating;
        JSONArray lines;
        final List<JSONObject> payments = new ArrayList<>();
    }

    static class Quotation {
        String id, bookingId, status = "1";
        final List<Line> lines = new ArrayList<>();
    }

    /** A quotation line; status "1" kept (or still open), "2" left out by the customer. */
    static class Line {
        String id, type, name, brand, action, quantity, unit, status = "1";
        int total;
    }

    /** A credit-log entry; type "1" credit, "2" debit. */
    static class Credit {
        String userId, action, type, entityId, created;
        int amount, balance;
    }

    static String now() {
        return LocalDateTime.now().format(STAMP);
    }

    int balance(String userId) {
        int sum = 0;
        for (Credit c : credits) {
            if (c.userId.equals(userId)) sum += "1".equals(c.type) ? c.amount : -c.amount;
        }
        return sum;
    }

    void credit(String userId, String action, int amount, boolean isCredit, String entityId) {
        if (amount <= 0) return;
        Credit c = new Credit();
        c.userId = userId;
        c.action = action;
        c.amount = amount;
        c.type = isCredit ? "1" : "2";
        c.entityId = entityId;
        c.created = now();
        c.balance = balance(userId) + (isCredit ? amount : -amount);
        credits.add(c);
    }

    List<Car> carsOf(String userId) {
        List<Car> list = new ArrayList<>();
        for (Car c : cars.values()) if (c.userId.equals(userId)) list.add(c);
        return list;
    }

    /** The car's booking that is neither completed (4) nor cancelled (5), if any. */
    Booking activeBooking(String carId) {
        for (Booking b : bookings.values()) {
            if (b.carId.equals(carId) && !"4".equals(b.status) && !"5".equals(b.status)) return b;
        }
        return null;
    }

    /** Newest first. */
    List<Booking> bookingsOf(String userId, String carId) {
        List<Booking> list = new ArrayList<>();
        for (Booking b : bookings.values()) {
            if (b.userId.equals(userId) && (carId == null || b.carId.equals(carId))) list.add(0, b);
        }
        return list;
    }
}
