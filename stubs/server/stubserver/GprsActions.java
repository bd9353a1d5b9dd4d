// Stand-in for the app's cloud server (used by tests and the start command): GPRS data recharge actions.
package stubserver;

import com.google.gson.JsonObject;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Tables: gprs_collectors (dataloggers with a SIM card, by uid), gprs_tariffs (packages by ctype = the datalogger's
 * load), gprs_orders (one row per datalogger of an order). Billing is not real: every order stays unpaid (status 0).
 */
final class GprsActions {
    private GprsActions() {
    }

    static void install(CloudServer s) {
        s.register("webQueryGprsCollector", c -> page(c, c.store.where("gprs_collectors", "uid", c.account().uid), "collector"));
        s.register("queryGprsRechargeTariffPackage", GprsActions::tariffs);
        s.register("gprsRechargeClientNew", GprsActions::recharge);
        s.register("queryGprsRechargeQrCodeOrderHistory", c -> {
            List<JsonObject> rows = c.store.where("gprs_orders", "uid", c.account().uid);
            rows.sort(Comparator.comparing((JsonObject r) -> r.get("gts").getAsString()).reversed()); // newest first
            return page(c, rows, "order");
        });
    }

    /** page (from 0), pagesize: {page, pagesize, total, key: rows of the page}; no rows at all answers ERR_NO_RECORD. */
    private static Map<String, Object> page(Call c, List<JsonObject> rows, String key) {
        int page, size;
        try {
            page = Integer.parseInt(c.need("page"));
            size = Integer.parseInt(c.need("pagesize"));
        } catch (NumberFormatException e) {
            throw Err.ERR_FORMAT_ERROR.fail();
        }
        if (rows.isEmpty()) throw Err.ERR_NO_RECORD.fail();
        int from = Math.min(page * size, rows.size());
        return Handler.dat("page", page, "pagesize", size, "total", rows.size(), key,
                rows.subList(from, Math.min(from + size, rows.size())));
    }

    /** ctype: the packages for dataloggers of that load type. */
    private static Object tariffs(Call c) {
        List<JsonObject> rows = c.store.where("gprs_tariffs", "ctype", c.need("ctype"));
        if (rows.isEmpty()) throw Err.ERR_NO_RECORD.fail();
        return Handler.dat("tariffPackage", rows);
    }

    /**
     * tariffPackage (number), channel (0 WeChat), pn (comma list of the account's GPRS dataloggers): adds an unpaid
     * order row per datalogger and answers {recharge: the WeChat pay request as a JSON string, amount, orderno}.
     */
    private static Object recharge(Call c) {
        Account a = c.account();
        List<JsonObject> packs = c.store.where("gprs_tariffs", "number", c.need("tariffPackage"));
        if (packs.isEmpty()) throw Err.ERR_NO_RECORD.fail();
        JsonObject pack = packs.get(0);
        int channel = Integer.parseInt(c.need("channel"));
        List<JsonObject> loggers = new ArrayList<>();
        for (String pn : c.need("pn").split(",")) {
            List<JsonObject> rows = c.store.where("gprs_collectors", "pn", pn);
            if (rows.isEmpty() || rows.get(0).get("uid").getAsInt() != a.uid) throw Err.ERR_FORBIDDEN.fail();
            loggers.add(rows.get(0));
        }
        LocalDateTime now = LocalDateTime.now();
        int id = c.store.nextId("gprs_orders", "rechargeUid");
        String orderno = now.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%06d", id);
        String gts = now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        for (JsonObject logger : loggers) {
            JsonObject gprs = logger.getAsJsonObject("gprs"), o = new JsonObject();
            o.addProperty("rechargeUid", id++);
            o.addProperty("uid", a.uid);
            o.addProperty("pn", logger.get("pn").getAsString());
            o.addProperty("imsi", gprs.get("imsi").getAsString());
            o.addProperty("ccid", gprs.get("ccid").getAsString());
            o.addProperty("card", gprs.get("card").getAsString());
            o.addProperty("months", pack.get("months").getAsInt());
            o.addProperty("orderno", orderno);
            o.addProperty("status", 0);
            o.addProperty("amount", pack.get("sellPrice").getAsString());
            o.addProperty("gts", gts);
            o.addProperty("channel", channel);
            c.store.table("gprs_orders").add(o);
        }
        String amount = String.format("%.2f", pack.get("sellPrice").getAsDouble() * loggers.size());
        // WeChat's app pay request; the sign covers the other fields
        JsonObject pay = new JsonObject();
        pay.addProperty("appid", "YOUR_WECHAT_APP_ID");
        pay.addProperty("noncestr", Store.randomHex(16));
        pay.addProperty("package", "Sign=WXPay");
        pay.addProperty("partnerid", "1000000001");
        // WeChat Pay's prepayid comes back from its unified order call, but here it is random hex
        // and no order is ever placed with WeChat.
        pay.addProperty("prepayid", "wx" + Store.randomHex(14));
        pay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder signed = new StringBuilder();
        for (String k : pay.keySet()) signed.append(signed.length() == 0 ? "" : "&").append(k).append('=').append(pay.get(k).getAsString());
        // This sign is an uppercase SHA-1 of the fields joined with no key. WeChat Pay instead
        // signs app pay requests with MD5 or HMAC-SHA256 over the sorted fields, with "&key=" and
        // the merchant's API key appended.
        pay.addProperty("sign", Crypto.sha1(signed.toString()).toUpperCase());
        return Handler.dat("recharge", pay.toString(), "amount", amount, "orderno", orderno);
    }
}
