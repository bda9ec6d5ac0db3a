/*
 * Stand-in for the JueFeng aggregation server (Constance.BASE_URL): the paths that IHttpService calls in this build,
 * on a StandInServer. It keeps in memory the games and their channel parameters, the channel users that logged in
 * (with the age their ID card gives), their roles and their orders, and applies the anti-addiction pay rules by age.
 * Orders stay unpaid; only a test's own call to markPaid() marks one paid (paid orders count toward monthly limits).
 */
package standin;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import static standin.StandInServer.answer;

/**
 * The constructor registers every route on the given StandInServer, and all routes share three
 * concurrent maps: games, users keyed by thirdType and channel user ID joined with a bar, and
 * orders keyed by a generated ID. Only mix/userInfoV2 creates a user and issues a fresh token, so
 * routes that look a user up answer code 0 until it has run. Pay and real-name checks also need a
 * token that member/loginOut has not cleared. Routes differ in which parameters they
 * Base64-decode, so a caller must encode each value the way its route reads it. Monthly pay limits
 * count only markPaid orders created in the current calendar month.
 */
public class JueFengStandIn {

    /** A channel user known to the aggregation server. */
    public static class User {
        public String jfUserId;
        public String jfToken;
        public String thirdToken;
        public String userName;
        public int age = -1;
        public final List<Map<String, String>> roles = new ArrayList<>();
    }

    private static final Map<Integer, String> PAY_RULES = new HashMap<>();

    static {
        PAY_RULES.put(900, "可以充值");
        PAY_RULES.put(904, "未满8周岁的用户不能充值");
        PAY_RULES.put(905, "单次充值不能超过50元");
        PAY_RULES.put(906, "本月充值已达上限");
        PAY_RULES.put(908, "请先完成实名认证");
    }

    private final Map<String, Map<String, String>> games = new ConcurrentHashMap<>();
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    private final AtomicInteger sequence = new AtomicInteger(1000);

    public JueFengStandIn(StandInServer server) {
        server.route("packageConfig/getConfigInfo", p -> {
            Map<String, String> config = games.get(p.get("gameId"));
            if (config == null) {
                return answer(0, "游戏不存在");
            }
            Map<String, Object> answer = answer(1, "success");
            answer.put("data", config);
            return answer;
        });
        server.route("mix/init", p -> {
            Map<String, String> config = games.get(p.get("gameId"));
            if (config == null) {
                return answer(0, "游戏不存在");
            }
            Map<String, Object> data = new HashMap<>();
            data.put("isSwitch", "1".equals(config.get("isSwitch")));
            data.put("switchType", config.containsKey("switchType") ? config.get("switchType") : "");
            Map<String, Object> answer = answer(1, "success");
            answer.put("data", data);
            return answer;
        });
        server.route("mix/userInfoV2", p -> {
            String thirdToken = decode(p.get("token"));
            if (!games.containsKey(p.get("jfGameId")) || thirdToken.isEmpty() || empty(p.get("userId"))) {
                return answer(0, "登录信息无效");
            }
            User user = users.computeIfAbsent(key(p.get("thirdType"), p.get("userId")), k -> new User());
            if (user.jfUserId == null) {
                user.jfUserId = "jf" + sequence.incrementAndGet();
            }
            user.jfToken = UUID.randomUUID().toString();
            user.thirdToken = thirdToken;
            user.userName = p.get("userName");
            user.age = ageOf(p.get("userCardId"));
            Map<String, Object> data = new HashMap<>();
            data.put("userId", user.jfUserId);
            data.put("token", user.jfToken);
            data.put("age", user.age);
            Map<String, Object> answer = answer(1, "登录成功");
            answer.put("data", data);
            return answer;
        });
        server.route("member/loginOut", p -> {
            User user = users.get(key(p.get("thirdType"), p.get("thirdUserId")));
            if (user == null || user.jfToken == null || !decode(p.get("token")).equals(user.thirdToken)) {
                return answer(0, "用户未登录");
            }
            user.jfToken = null;
            return answer(1, "注销成功");
        });
        server.route("mix/memRoleInfo", p -> {
            User user = users.get(key(p.get("thirdType"), p.get("thirdMemId")));
            if (user == null) {
                return answer(0, "用户不存在");
            }
            user.roles.add(p);
            return answer(1, "上报成功");
        });
        server.route("finance/antiAddition/pay", p -> {
            User user = loggedIn(decode(p.get("thirdType")), decode(p.get("thirdUserId")), decode(p.get("token")));
            if (user == null) {
                return answer(0, "用户未登录");
            }
            int code = payRule(user, new BigDecimal(decode(p.get("money"))), decode(p.get("thirdUserId")));
            return answer(code, PAY_RULES.get(code));
        });
        server.route("mix/orderInfoV2", p -> {
            String thirdType = decode(p.get("thirdType"));
            String memId = decode(p.get("memId"));
            if (users.get(key(thirdType, memId)) == null) {
                return answer(0, "用户不存在");
            }
            String cpOrderNo = decode(p.get("cpOrderNo"));
            for (Map<String, String> order : orders.values()) {
                if (cpOrderNo.equals(order.get("cpOrderNo"))) {
                    return answer(0, "订单号重复");
                }
            }
            String orderId = "JF" + sequence.incrementAndGet();
            Map<String, String> order = new HashMap<>();
            for (String name : new String[]{"cpOrderNo", "productId", "productName", "roleId", "tradeMoney", "memId", "thirdType"}) {
                order.put(name, decode(p.get(name)));
            }
            order.put("paid", "0");
            order.put("month", month());
            orders.put(orderId, order);
            String ts = String.valueOf(System.currentTimeMillis());
            Map<String, Object> thirdData = new HashMap<>();
            thirdData.put("ts", ts);
            thirdData.put("signature", UUID.nameUUIDFromBytes((orderId + ts).getBytes(StandardCharsets.UTF_8)).toString());
            Map<String, Object> answer = answer(1, "下单成功");
            answer.put("data", orderId);
            answer.put("thirdData", thirdData);
            return answer;
        });
        server.route("member/realName/nst", p -> {
            String token = decode(p.get("token"));
            User user = null;
            for (User u : users.values()) {
                if (token.equals(u.thirdToken) && u.jfToken != null) {
                    user = u;
                }
            }
            if (user == null) {
                return answer(0, "用户未登录");
            }
            int age = ageOf(decode(p.get("cardId")));
            if (decode(p.get("realName")).isEmpty() || age < 0) {
                return answer(0, "姓名或身份证号有误");
            }
            user.age = age;
            return answer(1, "实名认证成功");
        });
    }

    /** Registers a game and the channel parameters that packageConfig/getConfigInfo hands out for it. */
    public void addGame(String gameId, Map<String, String> config) {
        games.put(gameId, config);
    }

    public User user(String thirdType, String thirdUserId) {
        return users.get(key(thirdType, thirdUserId));
    }

    public Map<String, String> order(String orderId) {
        return orders.get(orderId);
    }

    /** A test's own call: the order is paid, and counts toward the user's monthly limit. */
    public void markPaid(String orderId) {
        orders.get(orderId).put("paid", "1");
    }

    /**
     * Anti-addiction pay check: 900 may pay; 904 under 8; 905 over the single limit; 906 over the monthly limit
     * (8-15: 50/200 yuan, 16-17: 100/400 yuan); 908 not real-named yet.
     */
    private int payRule(User user, BigDecimal money, String thirdUserId) {
        if (user.age < 0) {
            return 908;
        }
        if (user.age >= 18) {
            return 900;
        }
        if (user.age < 8) {
            return 904;
        }
        BigDecimal single = new BigDecimal(user.age < 16 ? 50 : 100);
        BigDecimal monthly = new BigDecimal(user.age < 16 ? 200 : 400);
        if (money.compareTo(single) > 0) {
            return 905;
        }
        BigDecimal spent = BigDecimal.ZERO;
        for (Map<String, String> order : orders.values()) {
            if (thirdUserId.equals(order.get("memId")) && "1".equals(order.get("paid")) && month().equals(order.get("month"))) {
                spent = spent.add(new BigDecimal(order.get("tradeMoney")));
            }
        }
        return spent.add(money).compareTo(monthly) > 0 ? 906 : 900;
    }

    private User loggedIn(String thirdType, String thirdUserId, String thirdToken) {
        User user = users.get(key(thirdType, thirdUserId));
        return user != null && user.jfToken != null && thirdToken.equals(user.thirdToken) ? user : null;
    }

    /** Age in whole years from an 18-digit ID card whose check digit is right, else -1. */
    static int ageOf(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[\\dX]")) {
            return -1;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != idCard.charAt(17)) {
            return -1;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            format.setLenient(false);
            Calendar birth = Calendar.getInstance();
            birth.setTime(format.parse(idCard.substring(6, 14)));
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
            if (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH)
                    < birth.get(Calendar.MONTH) * 100 + birth.get(Calendar.DAY_OF_MONTH)) {
                age--;
            }
            return age;
        } catch (Exception e) {
            return -1;
        }
    }

    private static String month() {
        return new SimpleDateFormat("yyyyMM", Locale.CHINA).format(Calendar.getInstance().getTime());
    }

    private static String key(String thirdType, String thirdUserId) {
        return thirdType + "|" + thirdUserId;
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    /** The SDK sends most values Base64-encoded. */
    static String decode(String value) {
        if (value == null) {
            return "";
        }
        return new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
    }
}
