// Stand-in for the app's cloud server (used by tests and the start command): the vendor's home (counts by status,
// device list, sub-accounts and their counts) and browsing a sub-account's data.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/*
 * Rows of plants and devices as HomeActions.scope gives them, for the caller or, with browseuid (uid for the
 * sub-account counts), for one of its sub-accounts: accounts whose venUid (caller a vendor) or distUid (a dealer) is
 * the caller's uid. Groups (data/groups.json, see VenderActions) are the viewed account's.
 */
final class VendorHomeActions {
    private VendorHomeActions() {
    }

    static void install(CloudServer s) {
        s.register("applyBrowsePermission", c -> c.store.login(sub(c, c.need("uid"))));
        s.register("webQueryAccounts", VendorHomeActions::accounts);
        s.register("queryUsrGroup", c -> {
            Account a = sub(c, c.need("uid"));
            for (JsonObject g : c.store.where("groups", "uid", c.account().uid)) {
                if (members(g).contains(a.uid)) return Handler.dat("id", g.get("id").getAsString(), "group", g.get("name").getAsString());
            }
            return Handler.dat("id", "", "group", "");
        });
        String[][] counts = {{"querySubUsrPlantCount", "plants"}, {"querySubUsrDeviceCount", "devices"},
                {"queryPlantOwnerPlantCount", "plants"}, {"queryPlantOwnerDeviceCount", "devices"}};
        for (String[] n : counts) s.register(n[0], c -> Handler.dat("count", rows(c, sub(c, c.need("uid")), n[1]).size()));
        s.register("queryPlantOwnerCount", c -> {
            int n = 0;
            for (Account a : subs(c.store, viewer(c))) if (a.role == Account.OWNER) n++;
            return Handler.dat("count", n);
        });
        s.register("queryPlantsEnergyQuintetOneDay", c -> {
            Account v = viewer(c);
            List<JsonObject> gens = Readings.generators(c.store, HomeActions.scope(v), v.uid);
            return Handler.dat("energyToday", Readings.value(gens, "ENERGY_TODAY", Readings.now()),
                    "energyTotal", Readings.value(gens, "ENERGY_TOTAL", Readings.now()));
        });
        s.register("webQueryPlantsCountView", c -> byStatus(rows(c, viewer(c), "plants"), "total", "", "normalCount", "0",
                "offCount", "1", "warningCount", "4", "attention", "7"));
        s.register("webQueryWarningDeviceCountView", c -> byStatus(rows(c, viewer(c), "devices"), "total", "",
                "normalCount", "0", "offCount", "1", "faultCount", "2", "standby", "3", "warningCount", "4"));
        s.register("webQueryDeviceInfo", VendorHomeActions::devices);
    }

    /** The account whose rows the call reads: browseuid (a sub-account of the caller) or the caller. */
    static Account viewer(Call c) {
        return c.param("browseuid") == null ? c.account() : sub(c, c.param("browseuid"));
    }

    /** The caller's sub-account uid; another answers ERR_NOT_FOUND_USR. */
    static Account sub(Call c, String uid) {
        for (Account a : subs(c.store, c.account())) if (String.valueOf(a.uid).equals(uid)) return a;
        throw Err.ERR_NOT_FOUND_USR.fail();
    }

    private static List<Account> subs(Store s, Account me) {
        List<Account> out = new ArrayList<>();
        for (Account a : s.accounts) {
            if (me.role == Account.VENDOR ? a.venUid == me.uid : me.role == Account.DEALER && a.distUid == me.uid) out.add(a);
        }
        return out;
    }

    private static List<JsonObject> rows(Call c, Account a, String table) {
        return c.store.where(table, HomeActions.scope(a), a.uid);
    }

    private static List<Integer> members(JsonObject group) {
        List<Integer> out = new ArrayList<>();
        for (JsonElement e : group.getAsJsonArray("members")) out.add(e.getAsInt());
        return out;
    }

    /** {name: count of rows whose status is the value ("": all), ...}. */
    private static Object byStatus(List<JsonObject> rows, String... nameStatus) {
        Map<String, Object> dat = Handler.dat();
        for (int i = 0; i < nameStatus.length; i += 2) {
            int n = 0;
            for (JsonObject r : rows) if (nameStatus[i + 1].isEmpty() || r.get("status").getAsString().equals(nameStatus[i + 1])) n++;
            dat.put(nameStatus[i], n);
        }
        return dat;
    }

    /** One page (page, pagesize; none: all) of rows as {total, page, key[]}. */
    private static Object page(Call c, List<?> rows, String key) {
        int page = c.param("page") == null ? 0 : Integer.parseInt(c.param("page"));
        int size = c.param("pagesize") == null ? rows.size() : Integer.parseInt(c.param("pagesize"));
        int from = Math.min(page * size, rows.size());
        return Handler.dat("total", rows.size(), "page", page, key, new ArrayList<>(rows.subList(from, Math.min(from + size, rows.size()))));
    }

    /**
     * [browseuid, role, groupId (0: in none of the viewed account's groups), page, pagesize]: the viewed account's
     * sub-accounts {total, page, account[{uid, user, role, enable, qname, mobile, email, desc, photo, groupId, groupName}]}.
     */
    private static Object accounts(Call c) {
        Account v = viewer(c);
        String role = c.param("role"), group = c.param("groupId");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Account a : subs(c.store, v)) {
            JsonObject in = null;
            for (JsonObject g : c.store.where("groups", "uid", v.uid)) if (members(g).contains(a.uid)) in = g;
            String gid = in == null ? "0" : in.get("id").getAsString();
            if (role != null && !role.equals(String.valueOf(a.role)) || group != null && !group.equals(gid)) continue;
            out.add(Handler.dat("uid", a.uid, "user", a.usr, "role", a.role, "enable", a.enable, "qname", a.qname,
                    "mobile", a.mobile, "email", a.email, "desc", a.desc, "photo", a.photo, "groupId", gid,
                    "groupName", in == null ? "" : in.get("name").getAsString()));
        }
        return page(c, out, "account");
    }

    /** devtype, page, pagesize [, status, pn or usr (part of it)]: the caller's devices of that type. */
    private static Object devices(Call c) {
        int type = Integer.parseInt(c.need("devtype"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : rows(c, c.account(), "devices")) {
            if ((d.get("devcode").getAsInt() & 0xFF00) != type) continue;
            if (c.param("status") != null && !d.get("status").getAsString().equals(c.param("status"))) continue;
            boolean match = true;
            for (String k : new String[] {"pn", "usr"}) {
                if (c.param(k) != null) match &= d.get(k).getAsString().toLowerCase(Locale.ROOT).contains(c.param(k).toLowerCase(Locale.ROOT));
            }
            if (match) out.add(d);
        }
        if (out.isEmpty()) throw Err.ERR_NOT_FOUND_DEVICE.fail();
        return page(c, out, "device");
    }
}
