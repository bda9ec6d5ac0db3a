/*
 * Stand-in for the Belnotra servers: the SDK API (RetrofitClient, paths sdk/<method> of ApiService), the app API
 * (AppRetrofitClient: v1/question/sdk-question, v1/activity/send-complete-task) and the H5 pay pages that aMap hands
 * out, on a StandInServer. Answers use the envelope {"status":1,"msg":..,"data":..} (status 200 for the app API);
 * refusals carry another status and a Chinese message (17 bad token, 30 not open, 44 real name needed, 55 visitor
 * trial over, 66 minor may not log in now, 77 minor pay limit). It keeps in memory the accounts (password, mobile,
 * token, sub-accounts, real-name status and the age from the ID card), the SMS codes it "sends" (a test reads them
 * through smsCode(), as a player reads the phone), reported roles, orders, plat-coin balances, cancel requests, gift
 * codes and read marks; the read-only lists are small fixed samples. Orders stay unpaid; only a test's own call to
 * markPaid() marks one paid. The init answer (InitEntity fields) can be changed through init().
 */
package standin;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class BelnotraStandIn {

    /** An account of the Belnotra platform. Tests may read and change the public fields. */
    public static class Account {
        public String uid;
        public String username;
        public String password;
        public String mobile;
        public String token;
        public String nickName;
        /** 0 verified, 1 under review, anything else not verified. */
        public int realNameStatus = 2;
        /** From the ID card; 0 while unknown. */
        public int age;
        public String realName;
        public String idCard;
        public boolean hasPassword;
        /** Sub-accounts ("small usernames"): app_uid, nick_name. */
        public final List<Map<String, Object>> smallUsernames = new CopyOnWriteArrayList<>();
        public int platCoin;
        /** Seconds played in all (the visitor trial counts these) and today. */
        public int playedSeconds;
        public int todaySeconds;
        public int cancelStatus;
        public long cancelAppliedAt;
        /** UserInfo.activity_info (id, tid, start_time, end_time, sample_duration, join_times, complete), or null. */
        public Map<String, Object> activityInfo;
        public boolean hasCard;
        public final Map<String, String> giftCodes = new ConcurrentHashMap<>();
        public final Set<String> read = ConcurrentHashMap.newKeySet();
        public final List<Map<String, Object>> vouchers = new CopyOnWriteArrayList<>();
        public final List<Map<String, String>> roles = new CopyOnWriteArrayList<>();
    }

    /** A refusal: answered with its status and message instead of data. */
    private static class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    private interface Answer {
        Object data(Map<String, String> p) throws Exception;
    }

    private static final String GAME_NAME = "贝诺游戏";
    private static final Object DONE = new HashMap<String, Object>();
    private static final long CANCEL_WAIT = 7 * 24 * 3600 * 1000L;

    /** Answer of doInit, with the field names of InitEntity. */
    private final Map<String, Object> init = new ConcurrentHashMap<>(map(
            "privacy_agreement", "", "update", "0", "udpate_url", "", "isdisplay_buoy", "1", "is_accelerate", 0,
            "isdisplay_ad", 0, "pay_mode", 1, "ad_pic", "", "ad_url", "", "username", "", "qq", "800000000",
            "bind_mobile_enabled", 0, "name_auth_enabled", 1, "platform_money_enabled", 1, "register_enabled", 1,
            "jump_type", 0, "discount", "1", "rebate", 1, "visitor_mode", 1, "under_age_model", 1, "verify_time", 0,
            "is_workday", 1, "closing_time", 0, "is_fast_forward", 0, "fast_forward_type", 0,
            "under_age_game_duration", 1.5, "fast_forward_base", 0, "try_play_duration", 1, "box_url", "",
            "duration_limit_note", "根据国家规定，未成年人每日游戏时长受限，请合理安排游戏时间。",
            "recharge_limit_note", "根据国家规定，未成年人充值金额受限。",
            "duration_limit_pram", map("weekdays_duration", "1.5", "holiday_duration", "3", "game_start", "08:00",
                    "game_end", "22:00"),
            "recharge_limit_pram", map("single_recharge1", "0", "month_recharge1", "0", "single_recharge2", "50",
                    "month_recharge2", "200", "single_recharge3", "100", "month_recharge3", "400"),
            "game_discount_off", 0, "game_discount", 1, "support_golden_ticket", 0));

    /** Extra fields of the smallUsernameLogin answer: notice_info1 (NoticeEntity), notice_info2/3 (lists). */
    public final Map<String, Object> notices = new ConcurrentHashMap<>(map(
            "notice_info2", new ArrayList<>(), "notice_info3", new ArrayList<>()));

    /** 30 "service not open yet" at sub-account login while set (the message). */
    public volatile String notOpenMessage;
    /** 66 "minors may not log in now" for verified minors at sub-account login while set. */
    public volatile boolean minorLoginClosed;

    private final StandInServer server;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger sequence = new AtomicInteger(10000);
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    public final Map<String, Map<String, Object>> gifts = new ConcurrentHashMap<>();
    private final List<Map<String, String>> calls = new CopyOnWriteArrayList<>();

    private static final List<Map<String, Object>> ACTIVITIES = Arrays.asList(
            activity("100", 0, "系统公告", "2024-01-01 10:00:00", "", "", "<p>欢迎来到贝诺游戏。</p>"),
            activity("101", 1, "春节登录送好礼", "1706745600", "2024-02-01", "2024-02-15", "<p>活动期间每日登录即可领取奖励。</p>"),
            activity("102", 5, "首充双倍", "1706832000", "2024-02-02", "2024-02-29", "<p>活动期间首次充值获得双倍元宝。</p>"));

    private static final List<Map<String, Object>> CARDS = Arrays.asList(card("1", 1, "周卡", "6"),
            card("2", 2, "月卡", "30"), card("3", 3, "季卡", "88"), card("4", 4, "年卡", "328"));

    private static final List<Map<String, Object>> DENOMINATIONS = Arrays.asList(
            map("id", "1", "amount", 6, "discount", 0), map("id", "2", "amount", 30, "discount", 0),
            map("id", "3", "amount", 68, "discount", 0), map("id", "4", "amount", 128, "discount", 0),
            map("id", "5", "amount", 328, "discount", 0), map("id", "6", "amount", 648, "discount", 0));

    private static final List<Map<String, Object>> TASKS = Arrays.asList(
            map("id", 1, "task_name", "每日登录", "img_url", null, "amounts", "10", "daily_reward_nums", "1",
                    "completion_status", 2, "complete_num", 1),
            map("id", 2, "task_name", "在线30分钟", "img_url", null, "amounts", "20", "daily_reward_nums", "1",
                    "completion_status", 1, "complete_num", 0),
            map("id", 18, "task_name", "充值任意金额", "img_url", null, "amounts", "50", "daily_reward_nums", "1",
                    "completion_status", 1, "complete_num", 0));

    private static final List<Map<String, Object>> QUESTIONS = Arrays.asList(
            map("id", "1", "name", "账号问题", "descript", "登录、注册与找回密码", "img", null, "list", Arrays.asList(
                    map("id", "11", "name", "忘记密码怎么办？", "is_hot", "1", "created_at", "2024-01-01",
                            "content", "在登录页点击“忘记密码”，通过绑定的手机号找回。"))),
            map("id", "2", "name", "充值问题", "descript", "充值未到账", "img", null, "list", Arrays.asList(
                    map("id", "21", "name", "充值未到账怎么办？", "is_hot", "0", "created_at", "2024-01-01",
                            "content", "请稍等几分钟后重新登录，仍未到账请联系客服。"))));

    public BelnotraStandIn(StandInServer server) {
        this.server = server;
        gifts.put("201", gift("201", 1, "新手礼包", 100));
        gifts.put("202", gift("202", 1, "每日礼包", 100));
        gifts.put("203", gift("203", 2, "VIP专属礼包", 10));

        // ---------------- 账号与登录 ----------------
        api("login", p -> {
            Account a = byName(p.get("username"));
            if (a == null) {
                throw new Refusal(0, "账号不存在");
            }
            if (!a.hasPassword || !a.password.equals(p.get("password"))) {
                throw new Refusal(0, "密码错误");
            }
            return userInfo(a);
        });
        api("authLogin", p -> userInfo(loggedIn(p)));
        api("codeLogin", p -> {
            String mobile = mobile(p);
            checkCode(mobile, "5", p.get("code"));
            Account a = byMobile(mobile);
            return userInfo(a != null ? a : create(mobile, null, mobile));
        });
        api("usernameRegister", p -> {
            String username = p.getOrDefault("username", "");
            if (username.isEmpty()) {
                throw new Refusal(0, "请输入用户名");
            }
            if (byName(username) != null) {
                throw new Refusal(0, "用户名已存在");
            }
            return userInfo(create(username, password(p), null));
        });
        api("oneKeyRegister", p -> userInfo(create("bn" + sequence.incrementAndGet(), password(p), null)));
        api("mobileRegister", p -> {
            String mobile = mobile(p);
            if (byMobile(mobile) != null) {
                throw new Refusal(0, "该手机号已注册");
            }
            String password = password(p);
            checkCode(mobile, "1", p.get("code"));
            return userInfo(create(mobile, password, mobile));
        });
        api("sendSms", p -> {
            String mobile = mobile(p);
            String type = p.getOrDefault("type", "");
            Account owner = byMobile(mobile);
            if ("1".equals(type) && owner != null) {
                throw new Refusal(0, "该手机号已注册");
            }
            if ("4".equals(type) && owner == null) {
                throw new Refusal(0, "该手机号未注册");
            }
            if ("2".equals(type) && owner != null) {
                throw new Refusal(0, "该手机号已绑定其他账号");
            }
            smsCodes.put(mobile + "|" + type, String.format(Locale.ROOT, "%06d", random.nextInt(1000000)));
            return DONE;
        });
        api("recoverPwd", p -> {
            Account a = byMobile(mobile(p));
            if (a == null) {
                throw new Refusal(0, "该手机号未注册");
            }
            String password = password(p);
            checkCode(a.mobile, "4", p.get("code"));
            return setPassword(a, password);
        });
        api("setPwd", p -> {
            Account a = accounts.get(p.getOrDefault("id", ""));
            if (a == null || !a.token.equals(p.get("token"))) {
                throw new Refusal(17, "登录已失效，请重新登录");
            }
            return setPassword(a, password(p));
        });
        api("modifyPwd", p -> {
            Account a = loggedIn(p);
            if (!a.hasPassword || !a.password.equals(p.get("old_password"))) {
                throw new Refusal(0, "原密码错误");
            }
            return setPassword(a, password(p));
        });
        api("bindMobile", p -> {
            Account a = loggedIn(p);
            String mobile = mobile(p);
            Account owner = byMobile(mobile);
            if (owner != null && owner != a) {
                throw new Refusal(0, "该手机号已绑定其他账号");
            }
            checkCode(mobile, "2", p.get("code"));
            a.mobile = mobile;
            return DONE;
        });
        api("unBindMobile", p -> {
            Account a = loggedIn(p);
            if (a.mobile == null || !a.mobile.equals(p.get("mobile"))) {
                throw new Refusal(0, "手机号与账号绑定的不一致");
            }
            checkCode(a.mobile, "5", p.get("code"));
            return DONE;
        });
        api("realName", p -> {
            Account a = loggedIn(p);
            String name = p.getOrDefault("real_name", "").trim();
            int age = ageOf(p.get("id_card"));
            if (name.isEmpty()) {
                throw new Refusal(0, "请输入真实姓名");
            }
            if (age < 0) {
                throw new Refusal(0, "身份证号码有误");
            }
            a.realName = name;
            a.idCard = p.get("id_card");
            a.age = age;
            a.realNameStatus = 0;
            return 0;
        });
        api("smallUsernameLogin", p -> {
            Account a = loggedIn(p);
            Map<String, Object> small = small(a, p.get("app_uid"));
            if (notOpenMessage != null) {
                throw new Refusal(30, notOpenMessage);
            }
            boolean verified = a.realNameStatus == 0 || a.realNameStatus == 1;
            if (!verified && num("name_auth_enabled") == 1) {
                if (num("visitor_mode") != 1 || !"0".equals(p.get("state"))) {
                    throw new Refusal(44, "根据国家规定，游戏需实名认证后才能进入，请先完成实名认证");
                }
                if (a.playedSeconds >= num("try_play_duration") * 3600) {
                    throw new Refusal(55, "试玩时间已结束，请先完成实名认证");
                }
            }
            if (verified && a.age > 0 && a.age < 18 && minorLoginClosed) {
                throw new Refusal(66, "根据国家规定，当前时段未成年人不能进入游戏");
            }
            Map<String, Object> data = map("uid", a.uid, "username", a.username, "app_uid", small.get("app_uid"),
                    "mobile", a.mobile, "token", a.token, "platform_money", a.platCoin,
                    "question_contract_enabled", "1", "unread_msg", 0, "everyday_duration", a.todaySeconds,
                    "si", UUID.randomUUID().toString().replace("-", ""), "ct", verified ? "0" : "2",
                    "game_duration", a.playedSeconds);
            data.putAll(notices);
            return data;
        });
        api("addSmallUsername", p -> {
            Account a = loggedIn(p);
            String nick = p.getOrDefault("nick_name", "").trim();
            if (nick.isEmpty()) {
                throw new Refusal(0, "请输入小号名称");
            }
            if (a.smallUsernames.size() >= 10) {
                throw new Refusal(0, "最多只能创建10个小号");
            }
            addSmall(a, nick);
            return a.smallUsernames;
        });
        api("reportOffline", p -> {
            loggedIn(p);
            return DONE;
        });
        api("reportPlayTime", p -> {
            Account a = loggedIn(p);
            int duration = Integer.parseInt(p.getOrDefault("duration", "0"));
            a.playedSeconds += duration;
            a.todaySeconds += duration;
            return DONE;
        });
        api("getCancelAccountStatus", p -> {
            Account a = loggedIn(p);
            long left = a.cancelStatus == 1 ? Math.max(0, a.cancelAppliedAt + CANCEL_WAIT - System.currentTimeMillis()) : 0;
            return map("cancel_status", a.cancelStatus, "expire_time", left / 1000);
        });
        api("cancelAccount", p -> {
            Account a = loggedIn(p);
            boolean apply = "1".equals(p.get("status"));
            if (apply == (a.cancelStatus == 1)) {
                throw new Refusal(0, apply ? "已申请注销，请勿重复提交" : "账号未申请注销");
            }
            a.cancelStatus = apply ? 1 : 0;
            a.cancelAppliedAt = System.currentTimeMillis();
            return DONE;
        });

        // ---------------- 初始化与配置 ----------------
        api("doInit", p -> {
            Map<String, Object> data = new HashMap<>(init);
            data.put("appid", p.getOrDefault("appid", ""));
            data.put("channel", p.getOrDefault("channel", ""));
            return data;
        });
        api("aMap", p -> map("H5_MOBILE_PAY", payPage(null), "H5_MOBILE_PAY1", payPage(null),
                "H5_MOBILE_PAY2", payPage(null), "PAY_QUERY", server.url() + "/sdk/wxPayQuery",
                "REPORT_DATA", server.url() + "/sdk/submitRoleInfo"));
        api("submitRoleInfo", p -> {
            Account a = accounts.get(p.getOrDefault("userID", ""));
            if (a == null) {
                throw new Refusal(0, "用户不存在");
            }
            small(a, p.get("app_uid"));
            a.roles.add(new HashMap<>(p));
            return DONE;
        });
        api("getNewRedPoint", p -> {
            Account a = loggedIn(p);
            String activity = (String) ACTIVITIES.get(ACTIVITIES.size() - 1).get("id");
            String voucher = a.vouchers.isEmpty() ? "0" : (String) a.vouchers.get(a.vouchers.size() - 1).get("id");
            String gift = "203";
            return map("new_activity_id", Integer.parseInt(activity),
                    "new_activity_status", a.read.contains("1:" + activity) || a.read.contains("2:" + activity) ? 1 : 0,
                    "new_voucher_id", Integer.parseInt(voucher), "new_voucher_status", a.read.contains("4:" + voucher) ? 1 : 0,
                    "new_package_id", Integer.parseInt(gift), "new_package_status", a.read.contains("3:" + gift) ? 1 : 0);
        });
        api("getUserAgreement", p -> "<h3>用户协议</h3><p>欢迎使用贝诺游戏服务。请在注册前仔细阅读本协议。</p>");
        api("getPrivacyPolicy", p -> "<h3>隐私政策</h3><p>我们仅为提供游戏服务收集必要的信息。</p>");
        api("getKfInfo", p -> map("qq", "800000000", "mobile", "400-000-0000", "wechat", "belnotra_kf",
                "work_time", "每天 9:00-22:00"));
        api("getFanLi", p -> map("rebate", "<p>单日充值满100元返利10%。</p>", "vip", "<p>累计充值满500元成为VIP。</p>"));

        // ---------------- 会员中心 ----------------
        api("getKaiFu", p -> {
            List<Map<String, Object>> list = new ArrayList<>();
            if (firstPage(p)) {
                for (int i = 0; i < 3; i++) {
                    Calendar start = Calendar.getInstance();
                    start.add(Calendar.DAY_OF_MONTH, i);
                    start.set(Calendar.HOUR_OF_DAY, 10);
                    start.set(Calendar.MINUTE, 0);
                    list.add(map("server_id", String.valueOf(i + 1), "server_name", "S" + (i + 1) + "服",
                            "start_time", start.getTimeInMillis() / 1000, "ymd", format("yyyy-MM-dd", start),
                            "hi", format("HH:mm", start)));
                }
            }
            return map("list", list, "count", 3);
        });
        // the first page shows "top", later pages "list"; the sample fits on the first page
        api("getActivityList", p -> map("top", firstPage(p) ? ACTIVITIES : new ArrayList<>(), "list", new ArrayList<>(),
                "count", ACTIVITIES.size(), "is_new_id", "101,102"));
        api("getActivityDetail", p -> {
            for (Map<String, Object> activity : ACTIVITIES) {
                if (activity.get("id").equals(p.get("activity_id"))) {
                    return activity;
                }
            }
            throw new Refusal(0, "活动不存在");
        });
        api("readActivity", p -> {
            loggedIn(p).read.add(p.get("type") + ":" + p.get("target_id"));
            return DONE;
        });
        api("getGiftList", p -> {
            Account a = loggedIn(p);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> gift : gifts.values()) {
                if (firstPage(p) && String.valueOf(gift.get("type")).equals(p.get("type"))) {
                    list.add(giftFor(gift, a));
                }
            }
            list.sort((x, y) -> ((String) x.get("id")).compareTo((String) y.get("id")));
            return map("list", list, "count", list.size(), "classify", Arrays.asList(
                    map("type", 1, "is_read", 1, "name", "游戏礼包"),
                    map("type", 2, "is_read", a.read.contains("3:203") ? 1 : 0, "name", "专属礼包")));
        });
        api("getGiftDetail", p -> giftFor(gift(p), byName(p.get("username"))));
        api("getGift", p -> {
            Account a = loggedIn(p);
            Map<String, Object> gift = gift(p);
            String pid = (String) gift.get("id");
            if (a.giftCodes.containsKey(pid)) {
                return a.giftCodes.get(pid);
            }
            if (a.mobile == null) {
                throw new Refusal(0, "请先绑定手机，再领取礼包");
            }
            synchronized (gift) {
                if ((Integer) gift.get("pack_used_counts") >= (Integer) gift.get("pack_counts")) {
                    throw new Refusal(0, "礼包已领完");
                }
                gift.put("pack_used_counts", (Integer) gift.get("pack_used_counts") + 1);
            }
            String code = "BN" + pid + Long.toString(Math.abs(random.nextLong()) % 100000000L, 36).toUpperCase(Locale.ROOT);
            a.giftCodes.put(pid, code);
            return code;
        });
        api("getPayList", p -> {
            Account a = loggedIn(p);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, String> order : orders.values()) {
                if (firstPage(p) && a.uid.equals(order.get("uid")) && "1".equals(order.get("paid"))) {
                    list.add(map("orderid", order.get("orderID"), "create_time", order.get("time"),
                            "money", order.get("amount"), "productNAME", order.get("productNAME"), "status", "1"));
                }
            }
            return map("app_name", GAME_NAME, "count", String.valueOf(list.size()), "list", list);
        });
        api("getTaskList", p -> {
            Account a = loggedIn(p);
            return map("current_integral", "30", "task_list", TASKS, "purchase_card",
                    map("img_url", null, "name", "周卡", "receive_status", 0, "expire", a.hasCard ? System.currentTimeMillis() / 1000 + 7 * 86400 : 0));
        });
        api("getGameVoucherList", p -> {
            Account a = loggedIn(p);
            return map("card", CARDS, "list", a.vouchers, "is_card", a.hasCard);
        });

        // ---------------- 支付与平台币 ----------------
        api("payInit", p -> {
            Account a = loggedIn(p);
            BigDecimal amount = amount(p.get("amount"));
            List<Map<String, Object>> usable = new ArrayList<>();
            for (Map<String, Object> voucher : a.vouchers) {
                if (usable(voucher, amount)) {
                    // in the pay screen's list is_use 1 means usable on this order (VoucherAdapter, PayDialogActivity)
                    Map<String, Object> offered = new HashMap<>(voucher);
                    offered.put("is_use", 1);
                    usable.add(offered);
                }
            }
            List<Integer> types = new ArrayList<>(Arrays.asList(1, 2, 3, 4));
            if (num("platform_money_enabled") == 1) {
                types.add(10);
            }
            return map("voucher_num", usable.size(), "platform_money", a.platCoin, "nick_name", a.nickName,
                    "is_card", a.hasCard, "username", a.username, "available_pay_type", types,
                    "voucher_list", usable, "card", CARDS, "pay_platform_money", 0);
        });
        api("pay", p -> {
            Account a = loggedIn(p);
            small(a, p.get("app_uid"));
            BigDecimal amount = amount(p.get("amount"));
            payRule(a, amount);
            String couponId = p.getOrDefault("couponId", "0");
            if (!"0".equals(couponId) && !couponId.isEmpty() && !usable(voucher(a, couponId), amount(p.get("totalPayment")))) {
                throw new Refusal(0, "代金券不可用");
            }
            if ("10".equals(p.get("payType")) && BigDecimal.valueOf(a.platCoin).compareTo(amount) < 0) {
                throw new Refusal(0, "平台币余额不足");
            }
            return payEntity(order(a, p, "pay", amount));
        });
        api("payQuery", p -> {
            Map<String, String> order = order(p);
            Account a = accounts.get(order.get("uid"));
            if (!a.token.equals(p.get("token"))) {
                throw new Refusal(17, "登录已失效，请重新登录");
            }
            return payQueryEntity(order);
        });
        api("wxPayQuery", p -> payQueryEntity(order(p)));
        api("submitPayErrorMsg", p -> {
            loggedIn(p);
            return DONE;
        });
        api("refreshPlatCoin", p -> loggedIn(p).platCoin);
        api("getDenominationList", p -> map("denomination", DENOMINATIONS, "explain_text", "1元=1平台币，平台币可用于本平台所有游戏。"));
        api("platCoinPay", p -> {
            Account a = loggedIn(p);
            BigDecimal amount = amount(p.get("amount"));
            payRule(a, amount);
            Map<String, String> order = order(a, p, "platCoin", amount);
            order.put("productNAME", p.get("denomination") + "平台币");
            order.put("coins", String.valueOf(amount(p.get("denomination")).intValue()));
            order.put("cardId", p.getOrDefault("cardId", "0"));
            return payEntity(order);
        });

        // ---------------- H5 支付页 ----------------
        // its links end in order=<id>, as PayCenterActivity reads them; way=wx hands the order on to WeChat
        server.route("h5/pay", p -> {
            try {
                Map<String, String> order = p.containsKey("order") ? order(Collections.singletonMap("orderID", p.get("order"))) : h5Order(p);
                return "wx".equals(p.get("way")) ? wxPage(order.get("orderID")) : page(order, null);
            } catch (Refusal r) {
                return page(null, r.getMessage());
            }
        });

        // ---------------- App API ----------------
        app("v1/question/sdk-question", p -> QUESTIONS);
        app("v1/activity/send-complete-task", p -> {
            Account a = byName(p.get("username"));
            if (a == null || a.activityInfo == null || !String.valueOf(a.activityInfo.get("id")).equals(p.get("activity_id"))) {
                throw new Refusal(400, "活动不存在");
            }
            a.activityInfo.put("complete", 1);
            return DONE;
        });
    }

    // ---------------- 测试用 ----------------

    /** The doInit answer; a test may change any InitEntity field, e.g. init().put("closing_time", 1). */
    public Map<String, Object> init() {
        return init;
    }

    /** An account as the platform would have it after registration, with one sub-account. */
    public Account addAccount(String username, String password, String mobile) {
        return create(username, password, mobile);
    }

    public Account account(String usernameOrMobile) {
        return byName(usernameOrMobile);
    }

    /** The last SMS code sent to the mobile for the type (1 register, 2 bind, 4 recover, 5 login/verify), or null. */
    public String smsCode(String mobile, int type) {
        return smsCodes.get(mobile + "|" + type);
    }

    /** The account's token stops being valid (the server answers 17 to it). */
    public void expireToken(String usernameOrMobile) {
        byName(usernameOrMobile).token = UUID.randomUUID().toString();
    }

    /** A voucher (Voucher fields) for the account: money off an order of at least orderMoney. */
    public Map<String, Object> addVoucher(String usernameOrMobile, int money, float orderMoney) {
        Account a = byName(usernameOrMobile);
        Map<String, Object> voucher = map("id", String.valueOf(sequence.incrementAndGet()), "receive_time", 0L,
                "use_time", 0L, "end_time", System.currentTimeMillis() / 1000 + 30 * 86400, "money", money,
                "order_money", orderMoney, "type", 2, "remark", "", "validity", "30天", "create_time", "",
                "order_text", "满" + orderMoney + "元可用", "type_text", "代金券", "remark_text", "", "is_use", 0,
                "is_receive", 1, "game_name", GAME_NAME, "game_id", "1", "isClick", false);
        a.vouchers.add(voucher);
        return voucher;
    }

    public Map<String, String> order(String orderId) {
        return orders.get(orderId);
    }

    public List<Map<String, String>> orders() {
        return new ArrayList<>(orders.values());
    }

    /**
     * A test's own call: the order is paid. A plat-coin recharge adds its coins (and the savings card bought with it),
     * a pay in plat coins takes them, a voucher used on the order is spent.
     */
    public void markPaid(String orderId) {
        Map<String, String> order = orders.get(orderId);
        Account a = accounts.get(order.get("uid"));
        order.put("paid", "1");
        if ("platCoin".equals(order.get("kind"))) {
            a.platCoin += Integer.parseInt(order.get("coins"));
            a.hasCard |= !"0".equals(order.get("cardId"));
        } else if ("10".equals(order.get("payType"))) {
            a.platCoin -= amount(order.get("amount")).intValue();
        }
        Map<String, Object> voucher = voucher(a, order.getOrDefault("couponId", "0"));
        if (voucher != null) {
            voucher.put("is_use", 1);
            voucher.put("use_time", System.currentTimeMillis() / 1000);
        }
    }

    /** The requests the SDK made to an API method (sdk/<method> or an app API path), oldest first. */
    public List<Map<String, String>> calls(String method) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> call : calls) {
            if (method.equals(call.get("@method"))) {
                list.add(call);
            }
        }
        return list;
    }

    // ---------------- 内部 ----------------

    private void api(String method, Answer answer) {
        route("sdk/" + method, method, 1, answer);
    }

    private void app(String path, Answer answer) {
        route(path, path, 200, answer);
    }

    private void route(String path, String method, int success, Answer answer) {
        server.route(path, p -> {
            Map<String, String> call = new HashMap<>(p);
            call.put("@method", method);
            calls.add(call);
            try {
                return map("status", success, "msg", "success", "data", answer.data(p));
            } catch (Refusal r) {
                return map("status", r.status, "msg", r.getMessage());
            }
        });
    }

    private Account create(String username, String password, String mobile) {
        Account a = new Account();
        a.uid = String.valueOf(sequence.incrementAndGet());
        a.username = username;
        a.nickName = username;
        a.password = password;
        a.hasPassword = password != null;
        a.mobile = mobile;
        a.token = UUID.randomUUID().toString();
        addSmall(a, "小号1");
        accounts.put(a.uid, a);
        return a;
    }

    private void addSmall(Account a, String nick) {
        a.smallUsernames.add(map("app_uid", "7" + sequence.incrementAndGet(), "nick_name", nick));
    }

    private Map<String, Object> small(Account a, String appUid) {
        for (Map<String, Object> small : a.smallUsernames) {
            if (small.get("app_uid").equals(appUid)) {
                return small;
            }
        }
        throw new Refusal(0, "小号不存在");
    }

    private Account byName(String name) {
        for (Account a : accounts.values()) {
            if (a.username.equals(name) || (a.mobile != null && a.mobile.equals(name))) {
                return a;
            }
        }
        return null;
    }

    private Account byMobile(String mobile) {
        for (Account a : accounts.values()) {
            if (mobile.equals(a.mobile)) {
                return a;
            }
        }
        return null;
    }

    /** The account of the request's uid; when the request carries a token it must be the account's. */
    private Account loggedIn(Map<String, String> p) {
        Account a = accounts.get(p.getOrDefault("uid", ""));
        if (a == null || (p.containsKey("token") && !a.token.equals(p.get("token")))) {
            throw new Refusal(17, "登录已失效，请重新登录");
        }
        return a;
    }

    private Map<String, Object> userInfo(Account a) {
        return map("uid", a.uid, "username", a.username, "nick_name", a.nickName, "mobile", a.mobile,
                "token", a.token, "game_name", GAME_NAME, "list", a.smallUsernames.isEmpty() ? null : a.smallUsernames,
                "set_password", a.hasPassword ? null : map("id", a.uid, "token", a.token),
                "real_name_status", a.realNameStatus, "age", a.age, "activity_info", a.activityInfo);
    }

    private static String mobile(Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "");
        if (!mobile.matches("1[3-9]\\d{9}")) {
            throw new Refusal(0, "手机号格式不正确");
        }
        return mobile;
    }

    private static String password(Map<String, String> p) {
        String password = p.getOrDefault("password", "");
        if (password.length() < 6 || password.length() > 20) {
            throw new Refusal(0, "密码长度为6-20位");
        }
        return password;
    }

    private Object setPassword(Account a, String password) {
        a.password = password;
        a.hasPassword = true;
        return DONE;
    }

    private void checkCode(String mobile, String type, String code) {
        if (code == null || !code.equals(smsCodes.get(mobile + "|" + type))) {
            throw new Refusal(0, "验证码错误");
        }
        smsCodes.remove(mobile + "|" + type);
    }

    private double num(String initField) {
        Object value = init.get(initField);
        return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(String.valueOf(value));
    }

    private static boolean firstPage(Map<String, String> p) {
        return "1".equals(p.getOrDefault("page", "1"));
    }

    private Map<String, Object> gift(Map<String, String> p) {
        Map<String, Object> gift = gifts.get(p.getOrDefault("pid", ""));
        if (gift == null) {
            throw new Refusal(0, "礼包不存在");
        }
        return gift;
    }

    private static Map<String, Object> giftFor(Map<String, Object> gift, Account a) {
        Map<String, Object> copy = new HashMap<>(gift);
        copy.put("card", a == null ? null : a.giftCodes.get(gift.get("id")));
        return copy;
    }

    private static Map<String, Object> voucher(Account a, String id) {
        for (Map<String, Object> voucher : a.vouchers) {
            if (voucher.get("id").equals(id)) {
                return voucher;
            }
        }
        return null;
    }

    private static boolean usable(Map<String, Object> voucher, BigDecimal amount) {
        return voucher != null && Integer.valueOf(0).equals(voucher.get("is_use")) && Integer.valueOf(1).equals(voucher.get("is_receive"))
                && amount.compareTo(new BigDecimal(String.valueOf(voucher.get("order_money")))) >= 0;
    }

    private static BigDecimal amount(String value) {
        try {
            BigDecimal amount = new BigDecimal(value);
            if (amount.signum() > 0) {
                return amount;
            }
        } catch (RuntimeException ignored) {
            // answered below
        }
        throw new Refusal(0, "金额有误");
    }

    /**
     * Pay rules: a real name first (44); for minors (77) the limits of recharge_limit_pram: tier 1 under 8,
     * tier 2 from 8 to 15, tier 3 16 and 17; single pay and this month's paid orders plus this one.
     */
    private void payRule(Account a, BigDecimal amount) {
        if (a.realNameStatus != 0) {
            throw new Refusal(44, "根据国家规定，充值前需完成实名认证");
        }
        if (a.age >= 18) {
            return;
        }
        int tier = a.age < 8 ? 1 : a.age < 16 ? 2 : 3;
        @SuppressWarnings("unchecked")
        Map<String, Object> limits = (Map<String, Object>) init.get("recharge_limit_pram");
        BigDecimal single = new BigDecimal(String.valueOf(limits.get("single_recharge" + tier)));
        BigDecimal monthly = new BigDecimal(String.valueOf(limits.get("month_recharge" + tier)));
        if (single.signum() <= 0) {
            throw new Refusal(77, "根据国家规定，未满8周岁的用户不能充值");
        }
        if (amount.compareTo(single) > 0) {
            throw new Refusal(77, "根据国家规定，您单次充值不能超过" + single.toPlainString() + "元");
        }
        BigDecimal spent = amount;
        String month = format("yyyyMM", Calendar.getInstance());
        for (Map<String, String> order : orders.values()) {
            if (a.uid.equals(order.get("uid")) && "1".equals(order.get("paid")) && month.equals(order.get("month"))) {
                spent = spent.add(new BigDecimal(order.get("amount")));
            }
        }
        if (spent.compareTo(monthly) > 0) {
            throw new Refusal(77, "根据国家规定，您本月充值不能超过" + monthly.toPlainString() + "元");
        }
    }

    private Map<String, String> order(Account a, Map<String, String> p, String kind, BigDecimal amount) {
        Calendar now = Calendar.getInstance();
        Map<String, String> order = new HashMap<>();
        for (String name : new String[]{"app_uid", "productID", "productNAME", "serverID", "serverNAME", "roleID",
                "roleNAME", "payType", "couponId", "extend"}) {
            order.put(name, p.getOrDefault(name, ""));
        }
        order.put("orderID", "BN" + format("yyyyMMddHHmmss", now) + sequence.incrementAndGet());
        order.put("uid", a.uid);
        order.put("kind", kind);
        order.put("amount", amount.toPlainString());
        order.put("paid", "0");
        order.put("time", format("yyyy-MM-dd HH:mm:ss", now));
        order.put("month", format("yyyyMM", now));
        orders.put(order.get("orderID"), order);
        return order;
    }

    private Map<String, String> order(Map<String, String> p) {
        Map<String, String> order = orders.get(p.getOrDefault("orderID", ""));
        if (order == null) {
            throw new Refusal(0, "订单不存在");
        }
        return order;
    }

    private Map<String, Object> payEntity(Map<String, String> order) {
        return map("orderID", order.get("orderID"), "url", payPage(order.get("orderID")), "payType", order.get("payType"));
    }

    private Map<String, Object> payQueryEntity(Map<String, String> order) {
        return map("order_status", "1".equals(order.get("paid")) ? 1 : 0, "url", payPage(order.get("orderID")));
    }

    private String payPage(String orderId) {
        return server.url() + "/h5/pay" + (orderId == null ? "" : "?order=" + orderId);
    }

    /** The pay centre page opened with uid, cuid and payParams (PayParams JSON): it opens an order for them. */
    private Map<String, String> h5Order(Map<String, String> p) {
        Account a = accounts.get(p.getOrDefault("uid", ""));
        if (a == null) {
            throw new Refusal(17, "登录已失效，请重新登录");
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> params = gson.fromJson(p.getOrDefault("payParams", "{}"), Map.class);
        Map<String, String> fields = new HashMap<>();
        fields.put("app_uid", p.get("cuid"));
        for (String name : new String[]{"productID", "productNAME", "serverID", "serverNAME", "roleID", "roleNAME"}) {
            fields.put(name, params.get(name) == null ? "" : String.valueOf(params.get(name)));
        }
        fields.put("extend", params.get("extension") == null ? "" : String.valueOf(params.get("extension")));
        small(a, fields.get("app_uid"));
        BigDecimal amount = amount(String.valueOf(params.get("origPrice")));
        payRule(a, amount);
        return order(a, fields, "h5", amount);
    }

    /** A minimal cashier page: the order and its state, and the buttons that call the SDK's JavaScript interface. */
    private static String page(Map<String, String> order, String error) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>收银台</title></head><body>");
        if (order == null) {
            html.append("<p id=\"error\">").append(escape(error)).append("</p><button onclick=\"Android.onPayFail('")
                    .append(escape(error)).append("')\">返回游戏</button>");
        } else {
            boolean paid = "1".equals(order.get("paid"));
            String id = order.get("orderID");
            html.append("<p>订单号：").append(id).append("</p><p>商品：").append(escape(order.get("productNAME")))
                    .append("</p><p>金额：¥").append(order.get("amount")).append("</p><p id=\"status\">")
                    .append(paid ? "支付成功" : "待支付").append("</p>");
            if (!paid) {
                html.append("<button onclick=\"location.href='?order=").append(id).append("'\">我已支付</button>");
                html.append("<button onclick=\"location.href='?way=wx&amp;order=").append(id).append("'\">微信支付</button>");
            }
            // the plat-coin recharge screen offers closePlatformPay, the pay screens closePay
            String close = "platCoin".equals(order.get("kind")) ? "Android.closePlatformPay(true,'" + id + "')"
                    : "Android.closePay(true,'" + id + "'," + (paid ? 1 : 0) + ")";
            html.append("<button onclick=\"").append(close).append("\">").append(paid ? "完成" : "取消支付").append("</button>");
        }
        return html.append("</body></html>").toString();
    }

    /** The WeChat hand-over: the page goes on to WeChat at once (its button does the same). */
    private static String wxPage(String orderId) {
        String wx = "weixin://wap/pay?prepayid=" + orderId;
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>微信支付</title></head><body><script>location.href='"
                + wx + "'</script><button onclick=\"location.href='" + wx + "'\">打开微信</button></body></html>";
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("'", "&#39;").replace("\"", "&quot;");
    }

    /** Age in whole years from the birth date of an 18-character ID card, else -1. */
    static int ageOf(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
            return -1;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
            format.setLenient(false);
            Calendar birth = Calendar.getInstance();
            birth.setTime(format.parse(idCard.substring(6, 14)));
            Calendar now = Calendar.getInstance();
            if (birth.after(now)) {
                return -1;
            }
            int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
            if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
                age--;
            }
            return age;
        } catch (Exception e) {
            return -1;
        }
    }

    private static String format(String pattern, Calendar time) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(time.getTime());
    }

    private static Map<String, Object> activity(String id, int level, String title, String addTime, String start,
                                                String end, String content) {
        return map("id", id, "title", title, "add_time", addTime, "start_time", start, "end_time", end,
                "level", level, "is_read", 0, "content", content);
    }

    private static Map<String, Object> card(String id, int type, String name, String price) {
        return map("id", id, "goods_name", name, "expire_time", "", "description", name + "：首日送平台币，之后每日可领",
                "content", "", "price", price, "create_time", 0L, "update_time", 0L, "is_show", 1,
                "operator_user_id", "", "is_del", "0", "cards_type", type, "first_send_currency", Integer.parseInt(price),
                "day_send_currency", 1, "amounts", price);
    }

    private static Map<String, Object> gift(String id, int type, String name, int counts) {
        return map("id", id, "type", type, "pack_name", name, "pack_counts", counts, "pack_used_counts", 0,
                "pack_logo", "", "pack_abstract", name + "：元宝x100、体力x50", "pack_method", "在游戏设置-兑换码中输入礼包码",
                "pack_rule", "每个账号限领一次", "pack_notice", "");
    }

    /** A map from name, value pairs (null values are left out). */
    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                map.put((String) pairs[i], pairs[i + 1]);
            }
        }
        return map;
    }
}
