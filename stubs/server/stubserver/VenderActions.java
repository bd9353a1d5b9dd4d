// Stand-in for the app's cloud server (used by tests and the start command): a vendor's sub-accounts and their
// groups, and the month alarm statistics.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * Sub-accounts are accounts (seed.json) whose venUid (role 1) or distUid (role 2) is the caller's uid; addDist and
 * addPlantOwner make them, the password sent as hex(RC4(key = the session's secret, sha1hex(password))).
 * Table groups (data/groups.json): id, uid (the vendor or dealer whose group it is), name, members [uid]; an account is
 * in at most one of its vendor's groups, else "unclassified".
 * Alarms are Readings.alarms(store), seen by the caller as the data tables are (uid, venUid or distUid by role).
 */
final class VenderActions {
    private VenderActions() {
    }

    static void install(CloudServer s) {
        s.register("addDist", c -> add(c, Account.DEALER));
        s.register("addPlantOwner", c -> add(c, Account.OWNER));
        s.register("queryAccountInfo", VenderActions::info);
        s.register("editSubAccount", VenderActions::edit);
        s.register("resetSubUsrPassword", c -> {
            sub(c, c.need("uid")).pwd = pwd(c, "newpwd");
            return null;
        });
        s.register("disableOrEnableAccount", c -> {
            sub(c, c.need("uid")).enable = Boolean.parseBoolean(c.need("enable"));
            return null;
        });
        s.register("queryAccountGroup", c -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonObject g : groups(c)) {
                out.add(Handler.dat("id", g.get("id").getAsInt(), "name", g.get("name").getAsString(),
                        "memberCount", g.getAsJsonArray("members").size()));
            }
            return Handler.dat("group", out);
        });
        s.register("addAccountGroup", VenderActions::addGroup);
        s.register("editAccountGroup", c -> {
            JsonObject g = group(c);
            g.addProperty("name", unique(c, c.need("name")));
            return null;
        });
        s.register("delAccountGroup", c -> {
            c.store.table("groups").remove(group(c)); // its members become unclassified
            return null;
        });
        s.register("addAccountToGroup", c -> move(c, group(c)));
        s.register("delAccountFromGroup", c -> move(c, null));
        s.register("queryPlantsWarningCount", VenderActions::count);
        s.register("queryPlantsWarningCountRank", VenderActions::rank);
        s.register("queryPlantsWarningCountMonthPerDay",
                c -> Handler.dat("perday", perPeriod(c, today().withDayOfMonth(1), ChronoUnit.DAYS, 10)));
        s.register("queryPlantsWarningCountYearPerMonth",
                c -> Handler.dat("permonth", perPeriod(c, today().withDayOfYear(1), ChronoUnit.MONTHS, 7)));
        // the app reads the yearly points from "permonth" too
        s.register("queryPlantsWarningCountTotalPerYear", c -> Handler.dat("permonth", perPeriod(c,
                alarms(c).stream().map(a -> LocalDate.parse(a.get("gts").getAsString().substring(0, 10)).withDayOfYear(1))
                        .min(Comparator.naturalOrder()).orElse(today().withDayOfYear(1)), ChronoUnit.YEARS, 4)));
    }

    /** usr, pwd, email, mobile (addDist also vcode: some of the vendor's codes, comma-separated): a new sub-account. */
    private static Object add(Call c, int role) {
        Account me = c.account();
        if (me.role != Account.VENDOR && (me.role != Account.DEALER || role != Account.OWNER)) throw Err.ERR_FORBIDDEN.fail();
        Account a = new Account();
        a.usr = c.need("usr");
        if (c.store.account(a.usr) != null) throw Err.ERR_DUPLICATE_OPER.fail();
        a.role = role;
        a.pwd = pwd(c, "pwd");
        a.email = c.param("email");
        a.mobile = c.param("mobile");
        a.venUid = me.role == Account.VENDOR ? me.uid : me.venUid;
        a.distUid = me.role == Account.DEALER ? me.uid : 0;
        if (role == Account.DEALER) {
            a.vcode = Arrays.asList(c.need("vcode").split(","));
            if (me.vcode == null || !me.vcode.containsAll(a.vcode)) throw Err.ERR_FORBIDDEN.fail();
        }
        for (Account o : c.store.accounts) a.uid = Math.max(a.uid, o.uid + 1);
        c.store.accounts.add(a);
        return null;
    }

    /** The sha1hex password sent in parameter name, RC4-encrypted with the session's secret. */
    private static String pwd(Call c, String name) {
        String p;
        try {
            p = new String(Crypto.rc4(c.account().secret.getBytes(StandardCharsets.UTF_8), Crypto.unhex(c.need(name))),
                    StandardCharsets.ISO_8859_1);
        } catch (IllegalArgumentException e) {
            throw Err.ERR_FORMAT_ERROR.fail();
        }
        if (!p.matches("[0-9a-f]{40}")) throw Err.ERR_FORMAT_ERROR.fail();
        return p;
    }

    /** The caller's sub-account uid; any other answers ERR_NOT_FOUND_USR. */
    private static Account sub(Call c, String uid) {
        Account me = c.account();
        for (Account a : c.store.accounts) {
            boolean mine = me.role == Account.VENDOR ? a.venUid == me.uid : me.role == Account.DEALER && a.distUid == me.uid;
            if (mine && String.valueOf(a.uid).equals(uid)) return a;
        }
        throw Err.ERR_NOT_FOUND_USR.fail();
    }

    /** [uid]: the caller's own account; uid: a sub-account. */
    private static Object info(Call c) {
        Account a = c.param("uid") == null ? c.account() : sub(c, c.param("uid"));
        Map<String, Object> dat = Handler.dat("uid", a.uid, "usr", a.usr, "qname", a.qname, "enable", a.enable,
                "role", a.role, "mobile", a.mobile, "email", a.email, "desc", a.desc, "photo", a.photo);
        if (a.role == Account.VENDOR || a.role == Account.DEALER) {
            dat.put(a.role == Account.VENDOR ? "vendor" : "dist", Handler.dat("vcode", a.vcode == null ? List.of() : a.vcode));
        }
        return dat;
    }

    /** uid and mobile, email and/or desc. */
    private static Object edit(Call c) {
        Account a = sub(c, c.need("uid"));
        if (c.param("mobile") == null && c.param("email") == null && c.param("desc") == null) {
            throw Err.ERR_MISSING_PARAMETER.fail();
        }
        if (c.param("mobile") != null) a.mobile = c.param("mobile");
        if (c.param("email") != null) a.email = c.param("email");
        if (c.param("desc") != null) a.desc = c.param("desc");
        return null;
    }

    private static List<JsonObject> groups(Call c) {
        return c.store.where("groups", "uid", c.account().uid);
    }

    /** The caller's group id; another answers ERR_NO_RECORD. */
    private static JsonObject group(Call c) {
        for (JsonObject g : groups(c)) if (g.get("id").getAsString().equals(c.need("id"))) return g;
        throw Err.ERR_NO_RECORD.fail();
    }

    /** name, unless another of the caller's groups has it (ERR_DUPLICATE_OPER). */
    private static String unique(Call c, String name) {
        for (JsonObject g : groups(c)) {
            if (g.get("name").getAsString().equals(name) && !g.get("id").getAsString().equals(c.param("id"))) {
                throw Err.ERR_DUPLICATE_OPER.fail();
            }
        }
        return name;
    }

    /** groupName[, uid]: a new group, with the sub-accounts uid (comma-separated) moved into it. */
    private static Object addGroup(Call c) {
        JsonObject g = new JsonObject();
        g.addProperty("id", c.store.nextId("groups", "id"));
        g.addProperty("uid", c.account().uid);
        g.addProperty("name", unique(c, c.need("groupName")));
        g.add("members", new JsonArray());
        if (c.param("uid") != null) move(c, g);
        c.store.table("groups").add(g);
        return null;
    }

    /** uid (comma-separated sub-accounts): out of the caller's groups and into to (null: unclassified). */
    private static Object move(Call c, JsonObject to) {
        List<Account> subs = new ArrayList<>();
        for (String uid : c.need("uid").split(",")) subs.add(sub(c, uid));
        for (Account a : subs) {
            for (JsonObject g : groups(c)) g.getAsJsonArray("members").remove(new JsonPrimitive(a.uid));
            if (to != null) to.getAsJsonArray("members").add(a.uid);
        }
        return null;
    }

    private static LocalDate today() {
        return Readings.now().toLocalDate();
    }

    private static List<JsonObject> alarms(Call c) {
        Account me = VendorHomeActions.viewer(c); // the caller, or the sub-account it browses (browseuid)
        String key = me.role == Account.OWNER ? "uid" : me.role == Account.VENDOR ? "venUid" : "distUid";
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : Readings.alarms(c.store)) if (a.get(key).getAsInt() == me.uid) out.add(a);
        return out;
    }

    /** [sdate, edate ("yyyy-MM-dd HH:mm:ss"), handle]: {count} of the caller's alarms. */
    private static Object count(Call c) {
        String from = c.param("sdate"), to = c.param("edate"), handle = c.param("handle");
        int n = 0;
        for (JsonObject a : alarms(c)) {
            String t = a.get("gts").getAsString();
            if ((from == null || t.compareTo(from) >= 0) && (to == null || t.compareTo(to) <= 0)
                    && (handle == null || a.get("handle").getAsBoolean() == Boolean.parseBoolean(handle))) n++;
        }
        return Handler.dat("count", n);
    }

    /** [top]: {rank[{pn, sn, pid, count}]}, the devices with the most alarms this month, most first. */
    private static Object rank(Call c) {
        String month = YearMonth.from(today()).toString();
        Map<String, Map<String, Object>> devs = new LinkedHashMap<>();
        for (JsonObject a : alarms(c)) {
            if (!a.get("gts").getAsString().startsWith(month)) continue;
            String key = a.get("pn").getAsString() + "/" + a.get("devcode") + "/" + a.get("devaddr") + "/" + a.get("sn").getAsString();
            devs.computeIfAbsent(key, k -> Handler.dat("pn", a.get("pn").getAsString(), "sn", a.get("sn").getAsString(),
                    "pid", a.get("pid").getAsInt(), "count", 0)).merge("count", 1, (x, y) -> (int) x + (int) y);
        }
        List<Map<String, Object>> out = new ArrayList<>(devs.values());
        out.sort((x, y) -> (int) y.get("count") - (int) x.get("count"));
        int top = c.param("top") == null ? out.size() : Math.min(Integer.parseInt(c.param("top")), out.size());
        return Handler.dat("rank", out.subList(0, top));
    }

    /** [{ts "yyyy-MM-dd 00:00:00", val}]: per unit from from until today, the caller's alarms of level (any without). */
    private static List<Map<String, Object>> perPeriod(Call c, LocalDate from, ChronoUnit unit, int prefix) {
        String level = c.param("level");
        List<Map<String, Object>> out = new ArrayList<>();
        for (LocalDate d = from; !d.isAfter(today()); d = d.plus(1, unit)) {
            String p = d.toString().substring(0, prefix);
            long n = alarms(c).stream().filter(a -> a.get("gts").getAsString().startsWith(p)
                    && (level == null || level.equals(a.get("level").getAsString()))).count();
            out.add(Handler.dat("ts", d + " 00:00:00", "val", n));
        }
        return out;
    }
}
