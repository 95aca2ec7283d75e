/*
 * Stand-in for the Barim app's backend (the real REST server can't be had here): the in-memory
 * store and the work each endpoint does. Loaded from stubs/server/seed.json at every start; seed
 * times are hours relative to the load time, so the data fits any day. Every field is public so
 * tests can check what the server holds. Callers synchronize on the store.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.stream.Collectors;

public class Store {

    public static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final long HOUR = 3600_000L;

    /** The "user_details" object, with the app's JSON keys. */
    public static class Details {
        @SerializedName("full_name") public String fullName;
        @SerializedName("email") public String email;
        @SerializedName("id_number") public String idNumber;
        @SerializedName("phone") public String phone;
        @SerializedName("gender") public String gender;
        @SerializedName("date_of_birth") public String dateOfBirth;
        @SerializedName("city") public String city;
        @SerializedName("is_admin") public Boolean isAdmin;
        @SerializedName("privileges") public String privileges;
        @SerializedName("forms_filled") public Boolean formsFilled;
        @SerializedName("profile_picture_url") public String profilePictureUrl;
    }

    public static class User {
        @SerializedName("_id") public String id;
        public String password;
        /** Set by forgotPassword; accepted by login and changePassword until the password is changed. */
        public String tempPassword;
        @SerializedName("fb_id") public String fbId;
        public boolean deleted;
        @SerializedName("android_token") public String androidToken;
        @SerializedName("user_details") public Details details = new Details();
        public long createdAt;
        public long updatedAt;
        public Long lastLogin;

        public String email() {
            return details.email;
        }

        public boolean isManager() {
            return "manager".equals(details.privileges);
        }
    }

    public static class Event {
        public String id, name, description, location, imageUrl;
        public int hourlyPay, capacity;
        public boolean closed;
        public long start, end;
        public final List<Bar> bars = new ArrayList<>();

        public boolean ended(long now) {
            return end <= now;
        }

        public int registeredCount() {
            return bars.stream().mapToInt(b -> b.workers.size()).sum();
        }
    }

    public static class Bar {
        public String id, name, eventId, managerId, whatsappGroup;
        public final List<Worker> workers = new ArrayList<>();

        public Worker worker(String userId) {
            return workers.stream().filter(w -> w.userId.equals(userId)).findFirst().orElse(null);
        }
    }

    /** One registered worker of a bar: registration plus check-in/out/comment state. */
    public static class Worker {
        public String userId;
        public Long checkIn, checkOut;
        public String comment;
    }

    /** Hours waiting for the worker's answer; status "pending", "approved" or "declined" (with message). */
    public static class PendingApproval {
        public String id, userId, eventId, status = "pending", message;
        public long checkIn, checkOut;
    }

    public static class HistoryEntry {
        public String id, userId, eventId, status = "approved";
        public long checkIn, checkOut;
        public int money;
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Event> events = new LinkedHashMap<>();
    public final Map<String, Bar> bars = new LinkedHashMap<>();
    public final List<PendingApproval> pendingApprovals = new ArrayList<>();
    public final List<HistoryEntry> history = new ArrayList<>();
    private int mSeq = 1000;
    private final Random mRandom = new Random();

    // ---------------------------------------------------------------- seed

    public static Store fromSeed(String json, Gson gson) {
        Store s = new Store();
        long now = System.currentTimeMillis();
        now -= now % 60_000L;
        JsonObject seed = gson.fromJson(json, JsonObject.class);
        for (JsonElement e : seed.getAsJsonArray("users")) {
            User u = gson.fromJson(e, User.class);
            u.createdAt = u.updatedAt = now - 30 * 24 * HOUR;
            s.users.put(u.id, u);
        }
        for (JsonElement e : seed.getAsJsonArray("events")) {
            JsonObject o = e.getAsJsonObject();
            Event ev = new Event();
            ev.id = o.get("_id").getAsString();
            ev.name = o.get("name").getAsString();
            ev.description = o.get("description").getAsString();
            ev.location = o.get("location").getAsString();
            ev.imageUrl = o.get("imageUrl").getAsString();
            ev.hourlyPay = o.get("hourlyPay").getAsInt();
            ev.capacity = o.get("capacity").getAsInt();
            ev.closed = o.get("closed").getAsBoolean();
            ev.start = now + (long) (o.get("startInHours").getAsDouble() * HOUR);
            ev.end = ev.start + (long) (o.get("durationHours").getAsDouble() * HOUR);
            for (JsonElement be : o.getAsJsonArray("bars")) {
                JsonObject bo = be.getAsJsonObject();
                Bar bar = new Bar();
                bar.id = bo.get("_id").getAsString();
                bar.name = bo.get("name").getAsString();
                bar.eventId = ev.id;
                bar.managerId = s.seedUser(bo.get("manager").getAsString()).id;
                bar.whatsappGroup = bo.get("whatsapp_group").getAsString();
                for (JsonElement we : bo.getAsJsonArray("workers")) {
                    JsonObject wo = we.getAsJsonObject();
                    Worker w = new Worker();
                    w.userId = s.seedUser(wo.get("user").getAsString()).id;
                    w.checkIn = wo.has("checkInHours") ? ev.start + (long) (wo.get("checkInHours").getAsDouble() * HOUR) : null;
                    w.checkOut = wo.has("checkOutHours") ? ev.start + (long) (wo.get("checkOutHours").getAsDouble() * HOUR) : null;
                    w.comment = wo.has("comment") ? wo.get("comment").getAsString() : "";
                    bar.workers.add(w);
                }
                ev.bars.add(bar);
                s.bars.put(bar.id, bar);
            }
            s.events.put(ev.id, ev);
        }
        // Pending approvals and history name a worker who checked out; times come from that worker.
        for (JsonElement e : seed.getAsJsonArray("pendingApprovals")) {
            JsonObject o = e.getAsJsonObject();
            Worker w = s.seedWorker(o);
            s.addPending(o.get("_id").getAsString(), w, o.get("event").getAsString());
        }
        for (JsonElement e : seed.getAsJsonArray("history")) {
            JsonObject o = e.getAsJsonObject();
            Worker w = s.seedWorker(o);
            PendingApproval p = s.addPending(null, w, o.get("event").getAsString());
            s.approve(p.userId, p.id).id = o.get("_id").getAsString();
        }
        return s;
    }

    private User seedUser(String id) {
        if (!users.containsKey(id)) throw new IllegalStateException("seed: no user " + id);
        return users.get(id);
    }

    private Worker seedWorker(JsonObject o) {
        Event ev = events.get(o.get("event").getAsString());
        Worker w = ev == null ? null : workerOf(ev, o.get("user").getAsString());
        if (w == null || w.checkOut == null) throw new IllegalStateException("seed: no checked-out worker for " + o);
        return w;
    }

    // ---------------------------------------------------------------- lookups

    public User userByEmail(String email) {
        if (email == null) return null;
        return users.values().stream().filter(u -> email.trim().equalsIgnoreCase(u.email())).findFirst().orElse(null);
    }

    public User userByFbId(String fbId) {
        if (fbId == null) return null;
        return users.values().stream().filter(u -> fbId.equals(u.fbId)).findFirst().orElse(null);
    }

    public User user(String id) {
        User u = users.get(id);
        if (u == null) throw ApiError.message(404, "no such user");
        return u;
    }

    public Event event(String id) {
        Event e = events.get(id);
        if (e == null) throw ApiError.message(404, "no such event");
        return e;
    }

    /** The bar of the event that holds this user, or null when the user is not registered. */
    public Bar barOf(Event ev, String userId) {
        return ev.bars.stream().filter(b -> b.worker(userId) != null).findFirst().orElse(null);
    }

    public Worker workerOf(Event ev, String userId) {
        Bar bar = barOf(ev, userId);
        return bar == null ? null : bar.worker(userId);
    }

    public boolean isRegistered(String userId, String eventId) {
        return events.containsKey(eventId) && barOf(events.get(eventId), userId) != null;
    }

    /** Events not yet ended first (soonest first), then ended ones (latest first). */
    private List<Event> sorted(List<Event> list, long now) {
        list.sort(Comparator.comparing((Event e) -> e.ended(now))
                .thenComparing(e -> e.ended(now) ? -e.start : e.start));
        return list;
    }

    // ---------------------------------------------------------------- user account

    public User login(String email, String password, String fbId, String androidToken) {
        User u = fbId != null ? userByFbId(fbId) : userByEmail(email);
        if (u == null) throw ApiError.code(404, 1, "no such user");
        if (u.deleted) throw ApiError.code(403, 4, "user deleted");
        if (fbId == null && (password == null || !(password.equals(u.password) || password.equals(u.tempPassword)))) {
            throw ApiError.code(401, 3, "wrong password");
        }
        if (androidToken != null) u.androidToken = androidToken;
        u.lastLogin = System.currentTimeMillis();
        return u;
    }

    /** Creates an employee from a RegisterByEmailRequest or RegisterByFacebookIdRequest body. */
    public User register(JsonObject b) {
        String email = str(b, "email"), password = str(b, "password"), fbId = str(b, "fb_id");
        if (email == null || email.trim().isEmpty() || (password == null && fbId == null)) {
            throw ApiError.message(400, "email and password or fb_id are required");
        }
        if (userByEmail(email) != null || userByFbId(fbId) != null) throw ApiError.code(409, 2, "user already exists");
        User u = new User();
        u.id = "u-" + (++mSeq);
        u.password = password;
        u.fbId = fbId;
        u.androidToken = str(b, "android_token");
        Details d = u.details;
        d.email = email.trim();
        d.fullName = str(b, "full_name");
        d.idNumber = str(b, "id_number");
        d.phone = str(b, "phone");
        d.gender = str(b, "gender");
        d.dateOfBirth = str(b, "date_of_birth");
        d.city = str(b, "city");
        d.profilePictureUrl = str(b, "profile_picture_url");
        d.formsFilled = b.has("forms_filled") && b.get("forms_filled").getAsBoolean();
        d.isAdmin = false;
        d.privileges = "employee";
        u.createdAt = u.updatedAt = System.currentTimeMillis();
        u.lastLogin = u.createdAt;
        users.put(u.id, u);
        return u;
    }

    /** 2 when the email or fb_id belongs to a stored user, else 0. */
    public int verifyDetails(String email, String fbId) {
        return userByEmail(email) != null || userByFbId(fbId) != null ? 2 : 0;
    }

    /**
     * 2 when phone or id_number is missing, else 0. A phone that a stored user holds is an error with code 1, an
     * id_number with code 2.
     */
    public int verifyAdvancedDetails(String phone, String idNumber) {
        String p = digits(phone), id = digits(idNumber);
        if (p.isEmpty() || id.isEmpty()) return 2;
        if (phoneHolder(p) != null) throw ApiError.code(409, 1, "phone already used");
        if (users.values().stream().anyMatch(u -> id.equals(digits(u.details.idNumber)))) {
            throw ApiError.code(409, 2, "id number already used");
        }
        return 0;
    }

    private User phoneHolder(String digits) {
        if (digits.isEmpty()) return null;
        return users.values().stream().filter(u -> digits.equals(digits(u.details.phone))).findFirst().orElse(null);
    }

    /**
     * EditUserRequest: the fields that are present replace the stored ones. A phone that another user holds is an
     * error with code 1, and nothing changes.
     */
    public User updateUser(String id, JsonObject b) {
        User u = user(id);
        User holder = b.has("phone") ? phoneHolder(digits(str(b, "phone"))) : null;
        if (holder != null && holder != u) throw ApiError.code(409, 1, "phone already used");
        Details d = u.details;
        if (b.has("full_name")) d.fullName = str(b, "full_name");
        if (b.has("gender")) d.gender = str(b, "gender");
        if (b.has("phone")) d.phone = str(b, "phone");
        if (b.has("profile_picture_url")) d.profilePictureUrl = str(b, "profile_picture_url");
        if (b.has("city")) d.city = str(b, "city");
        u.updatedAt = System.currentTimeMillis();
        return u;
    }

    /** Sets and answers a new temporary password (the caller prints it: there is no mail here). */
    public String forgotPassword(String email) {
        User u = userByEmail(email);
        if (u == null || u.deleted) throw ApiError.message(404, "לא נמצא משתמש עם כתובת האימייל הזו");
        u.tempPassword = "temp" + (100000 + mRandom.nextInt(900000));
        return u.tempPassword;
    }

    /** old_password must be the temporary password (or the current one). Only that error has a 3. */
    public void changePassword(String email, String oldPassword, String newPassword) {
        User u = userByEmail(email);
        if (u == null || u.deleted) throw ApiError.message(404, "no such user");
        if (newPassword == null || newPassword.isEmpty()) throw ApiError.message(400, "new password is missing");
        if (oldPassword == null || !(oldPassword.equals(u.tempPassword) || oldPassword.equals(u.password))) {
            throw ApiError.code(400, 3, "wrong temporary password");
        }
        u.password = newPassword;
        u.tempPassword = null;
        u.updatedAt = System.currentTimeMillis();
    }

    public void updateAndroidToken(String userId, String token) {
        if (userId == null) throw ApiError.message(404, "no such user");
        user(userId).androidToken = token;
    }

    // ---------------------------------------------------------------- employee events

    /** Not ended and not registered by the user (full and closed ones included, flagged). */
    public List<Event> availableEvents(String userId) {
        user(userId);
        long now = System.currentTimeMillis();
        return sorted(events.values().stream().filter(e -> !e.ended(now) && barOf(e, userId) == null)
                .collect(Collectors.toList()), now);
    }

    /** Registered, not ended, and not yet checked out. */
    public List<Event> upcomingEvents(String userId) {
        user(userId);
        long now = System.currentTimeMillis();
        return sorted(events.values().stream().filter(e -> {
            Worker w = workerOf(e, userId);
            return w != null && w.checkOut == null && !e.ended(now);
        }).collect(Collectors.toList()), now);
    }

    public List<HistoryEntry> history(String userId) {
        user(userId);
        return history.stream().filter(h -> h.userId.equals(userId))
                .sorted(Comparator.comparingLong((HistoryEntry h) -> h.checkOut).reversed()).collect(Collectors.toList());
    }

    public List<PendingApproval> pending(String userId) {
        user(userId);
        return pendingApprovals.stream().filter(p -> p.userId.equals(userId) && "pending".equals(p.status))
                .sorted(Comparator.comparingLong(p -> p.checkOut)).collect(Collectors.toList());
    }

    private PendingApproval pendingOf(String userId, String id) {
        return pending(userId).stream().filter(p -> p.id.equals(id)).findFirst()
                .orElseThrow(() -> ApiError.message(404, "no such pending approval"));
    }

    /** Moves the approval into history with money = worked hours x hourly pay, rounded. */
    public HistoryEntry approve(String userId, String id) {
        PendingApproval p = pendingOf(userId, id);
        p.status = "approved";
        HistoryEntry h = new HistoryEntry();
        h.id = "h-" + (++mSeq);
        h.userId = p.userId;
        h.eventId = p.eventId;
        h.checkIn = p.checkIn;
        h.checkOut = p.checkOut;
        h.money = (int) Math.round((p.checkOut - p.checkIn) / (double) HOUR * events.get(p.eventId).hourlyPay);
        history.add(h);
        return h;
    }

    public void decline(String userId, String id, String message) {
        PendingApproval p = pendingOf(userId, id);
        p.status = "declined";
        p.message = message;
    }

    /** Errors (first number in the body): 1 full or closed, 3 already registered, 4 already happened. */
    public void registerToEvent(String userId, String eventId) {
        user(userId);
        Event ev = event(eventId);
        if (ev.ended(System.currentTimeMillis())) throw ApiError.code(409, 4, "event already happened");
        if (barOf(ev, userId) != null) throw ApiError.code(409, 3, "already registered to this event");
        if (ev.closed) throw ApiError.code(409, 1, "event is closed");
        if (ev.registeredCount() >= ev.capacity || ev.bars.isEmpty()) throw ApiError.code(409, 1, "event is full");
        Bar bar = ev.bars.stream().min(Comparator.comparingInt(b -> b.workers.size())).get();
        Worker w = new Worker();
        w.userId = userId;
        w.comment = "";
        bar.workers.add(w);
    }

    /** Errors: 2 not registered, 4 already happened or already checked in. */
    public void cancelRegistration(String userId, String eventId) {
        user(userId);
        Event ev = event(eventId);
        Bar bar = barOf(ev, userId);
        if (bar == null) throw ApiError.code(404, 2, "not registered to this event");
        if (ev.ended(System.currentTimeMillis())) throw ApiError.code(409, 4, "event already happened");
        if (bar.worker(userId).checkIn != null) throw ApiError.code(409, 4, "already checked in to this event");
        bar.workers.remove(bar.worker(userId));
    }

    // ---------------------------------------------------------------- manager

    public User manager(String managerId) {
        User m = user(managerId);
        if (!m.isManager()) throw ApiError.message(403, "not a manager");
        return m;
    }

    /** Events where the manager manages at least one bar. */
    public List<Event> managerEvents(String managerId) {
        manager(managerId);
        long now = System.currentTimeMillis();
        return sorted(events.values().stream().filter(e -> manages(managerId, e)).collect(Collectors.toList()), now);
    }

    private boolean manages(String managerId, Event ev) {
        return ev.bars.stream().anyMatch(b -> managerId.equals(b.managerId));
    }

    /** An event of this manager; all its bars are open to each of its managers. */
    public Event managerEvent(String managerId, String eventId) {
        manager(managerId);
        Event ev = events.get(eventId);
        if (ev == null || !manages(managerId, ev)) throw ApiError.message(404, "no such event for this manager");
        return ev;
    }

    public Bar managerBar(String managerId, String barId) {
        Bar bar = bars.get(barId);
        if (bar == null) throw ApiError.message(404, "no such bar");
        managerEvent(managerId, bar.eventId);
        return bar;
    }

    private Worker barWorker(Bar bar, String userId) {
        Worker w = bar.worker(userId);
        if (w == null) throw ApiError.message(400, "not a worker of this bar: " + userId);
        return w;
    }

    /** Checks the listed workers in (a worker already checked in keeps the first time). */
    public Bar checkIn(String managerId, String barId, List<String> userIds) {
        Bar bar = managerBar(managerId, barId);
        userIds.forEach(id -> barWorker(bar, id));
        long now = System.currentTimeMillis();
        for (String id : userIds) {
            Worker w = bar.worker(id);
            if (w.checkIn == null) w.checkIn = now;
        }
        return bar;
    }

    /** Checks the listed (checked-in) workers out; each check-out makes a pending approval. */
    public Bar checkOut(String managerId, String barId, List<String> userIds) {
        Bar bar = managerBar(managerId, barId);
        for (String id : userIds) {
            if (barWorker(bar, id).checkIn == null) throw ApiError.message(400, "not checked in: " + id);
        }
        long now = System.currentTimeMillis();
        for (String id : userIds) {
            Worker w = bar.worker(id);
            if (w.checkOut == null) {
                w.checkOut = Math.max(now, w.checkIn);
                addPending(null, w, bar.eventId);
            }
        }
        return bar;
    }

    public Bar comment(String managerId, String barId, Map<String, String> comments) {
        Bar bar = managerBar(managerId, barId);
        comments.keySet().forEach(id -> barWorker(bar, id));
        comments.forEach((id, c) -> bar.worker(id).comment = c == null ? "" : c);
        return bar;
    }

    /**
     * Merges [{"userId","checkIn","checkOut","comment"}] into the event's workers. Only the listed
     * workers change; a time already on the server stays; unknown users are skipped.
     */
    public void syncOffline(String managerId, String eventId, JsonArray items) {
        Event ev = managerEvent(managerId, eventId);
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            Worker w = workerOf(ev, str(o, "userId") == null ? "" : str(o, "userId"));
            if (w == null) continue;
            Long in = parseTime(str(o, "checkIn")), out = parseTime(str(o, "checkOut"));
            if (w.checkIn == null && in != null) w.checkIn = in;
            if (w.checkOut == null && out != null && w.checkIn != null) {
                w.checkOut = Math.max(out, w.checkIn);
                addPending(null, w, ev.id);
            }
            if (str(o, "comment") != null) w.comment = str(o, "comment");
        }
    }

    private PendingApproval addPending(String id, Worker w, String eventId) {
        PendingApproval p = new PendingApproval();
        p.id = id != null ? id : "pa-" + (++mSeq);
        p.userId = w.userId;
        p.eventId = eventId;
        p.checkIn = w.checkIn;
        p.checkOut = w.checkOut;
        pendingApprovals.add(p);
        return p;
    }

    // ---------------------------------------------------------------- helpers

    public static String iso(Long millis) {
        if (millis == null) return null;
        SimpleDateFormat f = new SimpleDateFormat(DATE_PATTERN);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(millis);
    }

    static Long parseTime(String s) {
        if (s == null || s.isEmpty()) return null;
        SimpleDateFormat f = new SimpleDateFormat(DATE_PATTERN);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return f.parse(s).getTime();
        } catch (ParseException e) {
            try {
                return Instant.parse(s).toEpochMilli();
            } catch (RuntimeException e2) {
                throw ApiError.message(400, "bad time: " + s);
            }
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }
}
