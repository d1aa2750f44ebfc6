package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The in-memory state of the stand-in server (players, races, questions, answers, videos, shares)
 * and the handlers of the app's endpoints. Reply keys are the Java field names of the app's model
 * classes. Every handler runs under this object's lock.
 * <p>
 * Races start every {@link #RACE_PERIOD} ms and run for {@link #RACE_LENGTH} ms; the first one
 * started a minute before the server did. Three players (phones 13800000001 to 13800000003,
 * password "123456") and eight question videos are there from the start.
 */
final class Quiz {

    static final long RACE_PERIOD = 30 * 60 * 1000L;
    static final long RACE_LENGTH = 10 * 60 * 1000L;
    static final int QUESTIONS_PER_RACE = 6;
    static final int RELIVES_PER_RACE = 1;
    static final double RED_PACKET_MONEY = 1.0;
    static final int PAGE_SIZE = 10;
    static final int LATEST_VERSION = 4687;

    /** Server states the app's callers tell apart. */
    static final int BAD_REQUEST = 1000;
    static final int RACE_FINISHED = 1001;
    static final int RACE_NOT_STARTED = 1002;
    static final int NOT_IN_RACE = 1003;
    static final int KNOCKED_OUT = 1004;
    static final int NO_RELIVE = 1006;
    static final int ALREADY_PRAISED = 1009;
    static final int KNOCKED_OUT_CAN_RELIVE = 1011;
    static final int NOT_FOUND = 1013;
    static final int NO_RED_PACKET = 1014;
    static final int NOT_ENOUGH_MONEY = 1015;
    static final int WRONG_PASSWORD = 2002;
    static final int UNKNOWN_USER = 2004;
    static final int WRONG_CODE = 2008;
    static final int PHONE_TAKEN = 2009;
    static final int ALREADY_INVITED = 2032;
    static final int OWN_INVITE_CODE = 2056;

    /** A player; the non-transient fields are the app's UserInfo. */
    static final class User {
        String userId;
        String nickName;
        String userCode;
        String avatar;
        double balance;
        String gender;
        int singNum;
        int resCardNum;
        String inviter;
        transient String phone;
        transient String password;
        transient String thirdKey;
        transient String imToken;
        transient String acc;
        transient String accName;
        transient int editCount;
        transient double bonus;
        transient int winNum;
    }

    /** A question video; the non-transient fields are the app's VideoInfo. */
    static final class Video {
        String itemId;
        String userId;
        String cover;
        String itemUrl;
        String avatar;
        String nickName;
        String ctime;
        int state;
        int praises;
        transient int type;
        transient String rightAnswer;
        transient String wrongAnswer1;
        transient String wrongAnswer2;
        transient String songUrl;
        transient int packetState;
        transient long created;
        transient Set<String> praisedBy = new HashSet<>();
    }

    static final class Question {
        String itemId;
        int order;
        Video video;
        List<Map<String, Object>> options = new ArrayList<>();
        String rightOptionId;
    }

    static final class Race {
        int slot;
        List<Question> questions;
        Map<String, Player> players = new LinkedHashMap<>();
    }

    static final class Player {
        int rightAnswers;
        /** The question the player was knocked out on, or null while still in. */
        String outItem;
        int relivesUsed;
        Map<String, Map<String, Object>> answers = new HashMap<>();
    }

    private final StubServer server;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final long firstRaceStart = System.currentTimeMillis() - 60 * 1000L;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Video> videos = new LinkedHashMap<>();
    private final Map<Integer, Race> races = new HashMap<>();
    private final LinkedList<Map<String, Object>> winners = new LinkedList<>();
    private final Map<String, Map<String, String>> shareRecords = new HashMap<>();
    private int nextUserId = 10001;
    private int nextItemId = 1;
    private int nextRecordId = 1;

    Quiz(StubServer server) {
        this.server = server;
        seed();

        on("/guess/user/verCode", this::verCode);
        on("/guess/user/register", this::register);
        on("/guess/user/login", this::login);
        on("/guess/user/resetPasswd", this::resetPassword);
        on("/guess/user/thirdLogin", this::thirdLogin);
        on("/guess/user/comInfo", this::updateUserInfo);
        on("/guess/user/getUser", this::getUser);
        on("/guess/user/changeToken", this::changeToken);
        on("/guess/user/start", p -> "ok");
        on("/guess/user/getVersion", this::getVersion);
        on("/guess/sing/myBonus", p -> withUser(p, this::account));
        on("/guess/sing/bindAcc", this::bindAccount);
        on("/guess/sing/cash", this::cash);
        on("/guess/invite/appInvite", this::appInvite);

        on("/guess/sing/raceList", p -> raceList());
        on("/guess/sing/joinRace", this::joinRace);
        on("/guess/sing/getJoiners", this::getJoiners);
        on("/guess/sing/dyncWinners", p -> new ArrayList<>(winners));
        on("/guess/items/getItems", this::getItems);
        on("/guess/items/answer", this::answer);
        on("/guess/items/useResCard", this::useReliveCard);
        on("/guess/sing/weekRanking", p -> ranking(p, true));
        on("/guess/sing/ranking", p -> ranking(p, p.getInt("type", 2) == 1));

        on("/guess/items/uploadItem", this::uploadItem);
        on("/guess/items/getItemInfo", this::getItemInfo);
        on("/guess/items/getMyItems", this::getMyItems);
        on("/guess/items/deleteItem", this::deleteItem);
        on("/guess/items/praise", this::praise);
        on("/guess/items/receiveRedPackets", this::receiveRedPackets);

        on("/guess/invite/shareImage", this::shareImage);
        on("/guess/invite/shareMiniProgNew", this::shareMiniProgram);
        on("/guess/invite/updateShareRecord", this::updateShareRecord);
    }

    private void on(String path, StubServer.Handler handler) {
        server.route(path, params -> {
            synchronized (this) {
                return handler.handle(params);
            }
        });
    }

    // ---- players ----

    private Object verCode(StubServer.Params p) {
        String phone = p.text("phoneNo");
        if (!phone.matches("\\d{11}")) {
            return StubServer.Reply.fail(BAD_REQUEST, "手机号格式不正确");
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        codes.put(phone, code);
        server.rememberCode(phone, code);
        return "ok";
    }

    private Object register(StubServer.Params p) {
        String phone = p.text("phoneNo");
        String password = p.text("cryptogram");
        if (phone.isEmpty() || password.isEmpty()) {
            return StubServer.Reply.fail(BAD_REQUEST, "手机号和密码不能为空");
        }
        if (findByPhone(phone) != null) {
            return StubServer.Reply.fail(PHONE_TAKEN, "手机号已注册");
        }
        if (!p.text("checkCode").equals(codes.get(phone))) {
            return StubServer.Reply.fail(WRONG_CODE, "验证码错误");
        }
        codes.remove(phone);
        User user = newUser("用户" + phone.substring(phone.length() - 4), null);
        user.phone = phone;
        user.password = password;
        return loggedIn(user);
    }

    private Object login(StubServer.Params p) {
        User user = findByPhone(p.text("phoneNo"));
        if (user == null) {
            return StubServer.Reply.fail(UNKNOWN_USER, "用户不存在");
        }
        if (!user.password.equalsIgnoreCase(p.text("cryptogram"))) {
            return StubServer.Reply.fail(WRONG_PASSWORD, "手机号或密码错误");
        }
        return loggedIn(user);
    }

    private Object resetPassword(StubServer.Params p) {
        String phone = p.text("phoneNo");
        User user = findByPhone(phone);
        if (user == null) {
            return StubServer.Reply.fail(UNKNOWN_USER, "用户不存在");
        }
        if (!p.text("checkCode").equals(codes.get(phone))) {
            return StubServer.Reply.fail(WRONG_CODE, "验证码错误");
        }
        if (p.text("cryptogram").isEmpty()) {
            return StubServer.Reply.fail(BAD_REQUEST, "密码不能为空");
        }
        codes.remove(phone);
        user.password = p.text("cryptogram");
        return "ok";
    }

    private Object thirdLogin(StubServer.Params p) {
        if (p.text("unionId").isEmpty()) {
            return StubServer.Reply.fail(BAD_REQUEST, "缺少unionId");
        }
        String key = p.text("type") + ":" + p.text("unionId");
        User user = null;
        for (User u : users.values()) {
            if (key.equals(u.thirdKey)) {
                user = u;
            }
        }
        if (user == null) {
            String nickName = p.text("nickName");
            user = newUser(nickName.isEmpty() ? "玩家" + nextUserId : nickName, p.get("gender"));
            user.thirdKey = key;
            if (!p.text("avatar").isEmpty()) {
                user.avatar = p.text("avatar");
            }
        }
        return loggedIn(user);
    }

    /**
     * Multipart fields userId, nickName, gender (M/F) and a file part avatar; replies the changed
     * values, avatar as its new URL.
     */
    private Object updateUserInfo(StubServer.Params p) {
        User user = users.get(p.text("userId"));
        if (user == null) {
            return StubServer.Reply.fail(UNKNOWN_USER, "用户不存在");
        }
        Map<String, Object> changed = new LinkedHashMap<>();
        if (!p.text("nickName").isEmpty()) {
            user.nickName = p.text("nickName");
            changed.put("nickName", user.nickName);
        }
        if (!p.text("gender").isEmpty()) {
            user.gender = p.text("gender");
            changed.put("gender", user.gender);
        }
        if (p.file("avatar") != null) {
            String name = "avatar_" + user.userId + "_" + System.currentTimeMillis() + extension(p.fileName("avatar"), ".png");
            user.avatar = server.storeFile(name, p.file("avatar"));
            changed.put("avatar", user.avatar);
        }
        return changed;
    }

    private Object getUser(StubServer.Params p) {
        return withUser(p, user -> userJson(user, false));
    }

    private Object changeToken(StubServer.Params p) {
        return withUser(p, user -> {
            if (!p.text("token").isEmpty()) {
                user.imToken = p.text("token");
            }
            return user.imToken;
        });
    }

    /**
     * Replies no data while the app is at least at LATEST_VERSION, else the version to install.
     */
    private Object getVersion(StubServer.Params p) {
        if (p.getInt("ver", 0) >= LATEST_VERSION) {
            return null;
        }
        Map<String, Object> version = new LinkedHashMap<>();
        version.put("url", server.fileUrl("douwan-" + LATEST_VERSION + ".apk"));
        version.put("desc", "修复了一些问题");
        version.put("sign", 0);
        version.put("verName", "1.0." + LATEST_VERSION);
        version.put("pack", "com.ellelor.douwan");
        return version;
    }

    private Map<String, Object> account(User user) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("acc", user.acc);
        info.put("accName", user.accName);
        info.put("editCount", user.editCount);
        info.put("money", user.balance);
        info.put("bonus", user.bonus);
        info.put("bonusFormat", money(user.bonus));
        return info;
    }

    /**
     * Replies how many times the account has been set.
     */
    private Object bindAccount(StubServer.Params p) {
        return withUser(p, user -> {
            if (p.text("acc").isEmpty() || p.text("accName").isEmpty()) {
                return StubServer.Reply.fail(BAD_REQUEST, "账号和姓名不能为空");
            }
            user.acc = p.text("acc");
            user.accName = p.text("accName");
            user.editCount++;
            return user.editCount;
        });
    }

    private Object cash(StubServer.Params p) {
        return withUser(p, user -> {
            double amount;
            try {
                amount = Double.parseDouble(p.text("cash"));
            } catch (NumberFormatException e) {
                return StubServer.Reply.fail(BAD_REQUEST, "提现金额不正确");
            }
            if (amount <= 0) {
                return StubServer.Reply.fail(BAD_REQUEST, "提现金额不正确");
            }
            if (amount > user.balance + 0.001) {
                return StubServer.Reply.fail(NOT_ENOUGH_MONEY, "余额不足");
            }
            user.balance = round2(user.balance - amount);
            return account(user);
        });
    }

    /**
     * The invited player (invitedId) enters the inviter's userCode; both get a relive card.
     */
    private Object appInvite(StubServer.Params p) {
        User invited = users.get(p.text("invitedId"));
        if (invited == null) {
            return StubServer.Reply.fail(UNKNOWN_USER, "用户不存在");
        }
        User inviter = null;
        for (User u : users.values()) {
            if (u.userCode.equalsIgnoreCase(p.text("userCode"))) {
                inviter = u;
            }
        }
        if (inviter == null) {
            return StubServer.Reply.fail(UNKNOWN_USER, "邀请码无效");
        }
        if (inviter == invited) {
            return StubServer.Reply.fail(OWN_INVITE_CODE, "不能填写自己的邀请码");
        }
        if (invited.inviter != null) {
            return StubServer.Reply.fail(ALREADY_INVITED, "已经填写过邀请码");
        }
        invited.inviter = inviter.userId;
        invited.resCardNum++;
        inviter.resCardNum++;
        return "ok";
    }

    // ---- races ----

    /**
     * The last race (state 2, finished), the running one (state 1) and the next ones (state 0).
     */
    private Map<String, Object> raceList() {
        long now = System.currentTimeMillis();
        int current = (int) Math.floorDiv(now - firstRaceStart, RACE_PERIOD);
        List<Object> list = new ArrayList<>();
        for (int slot = Math.max(0, current - 1); slot <= current + 4; slot++) {
            Map<String, Object> race = new LinkedHashMap<>();
            race.put("bonus", raceBonus(slot));
            race.put("endTimestamp", raceStart(slot) + RACE_LENGTH);
            race.put("raceId", raceId(slot));
            race.put("startTimestamp", raceStart(slot));
            race.put("state", now < raceStart(slot) ? 0 : now < raceStart(slot) + RACE_LENGTH ? 1 : 2);
            race.put("tips", "第" + (slot + 1) + "场 奖金" + raceBonus(slot) + "元");
            list.add(race);
        }
        Map<String, Object> raceList = new LinkedHashMap<>();
        raceList.put("isLocal", false);
        raceList.put("races", list);
        raceList.put("timestamp", now);
        return raceList;
    }

    /**
     * Joins the running race. A knocked-out player comes back only with confirm "1" and a relive
     * card (1011 says a card could be used, 1004 that none can).
     */
    private Object joinRace(StubServer.Params p) {
        User user = users.get(p.text("userId"));
        if (user == null) {
            return StubServer.Reply.fail(UNKNOWN_USER, "用户不存在");
        }
        Integer slot = slotOf(p.text("raceId"));
        if (slot == null) {
            return StubServer.Reply.fail(NOT_FOUND, "比赛不存在");
        }
        long now = System.currentTimeMillis();
        if (now < raceStart(slot)) {
            return StubServer.Reply.fail(RACE_NOT_STARTED, "比赛还未开始");
        }
        if (now >= raceStart(slot) + RACE_LENGTH) {
            return StubServer.Reply.fail(RACE_FINISHED, "比赛已结束");
        }
        Race race = race(slot);
        Player player = race.players.get(user.userId);
        if (player == null) {
            player = new Player();
            race.players.put(user.userId, player);
        } else if (player.outItem != null) {
            boolean canRelive = user.resCardNum > 0 && player.relivesUsed < RELIVES_PER_RACE;
            if (canRelive && "1".equals(p.text("confirm"))) {
                user.resCardNum--;
                player.relivesUsed++;
                player.answers.remove(player.outItem);
                player.outItem = null;
            } else if (canRelive) {
                return StubServer.Reply.fail(KNOCKED_OUT_CAN_RELIVE, "你已被淘汰，可使用复活卡继续", joinResult(user, race, player));
            } else {
                return StubServer.Reply.fail(KNOCKED_OUT, "你已被淘汰", joinResult(user, race, player));
            }
        }
        return joinResult(user, race, player);
    }

    private Map<String, Object> joinResult(User user, Race race, Player player) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("canUseResCards", Math.min(user.resCardNum, RELIVES_PER_RACE - player.relivesUsed));
        result.put("raceId", raceId(race.slot));
        result.put("restUseResCards", RELIVES_PER_RACE - player.relivesUsed);
        result.put("totalJoiners", race.players.size());
        return result;
    }

    private Object getJoiners(StubServer.Params p) {
        Integer slot = slotOf(p.text("raceId"));
        if (slot == null) {
            return StubServer.Reply.fail(NOT_FOUND, "比赛不存在");
        }
        return Collections.singletonMap("joiners", race(slot).players.size());
    }

    private Object getItems(StubServer.Params p) {
        User user = users.get(p.text("userId"));
        Integer slot = slotOf(p.text("raceId"));
        if (user == null || slot == null) {
            return StubServer.Reply.fail(NOT_FOUND, "用户或比赛不存在");
        }
        Race race = race(slot);
        if (!race.players.containsKey(user.userId)) {
            return StubServer.Reply.fail(NOT_IN_RACE, "还未加入比赛");
        }
        List<Object> list = new ArrayList<>();
        for (Question question : questions(race)) {
            list.add(questionJson(question, user));
        }
        return list;
    }

    /**
     * Marks an answer right (state 1) or wrong (state 0, the player is out). optionId in the reply
     * is the right option. Sending the same question again replies the first result.
     */
    private Object answer(StubServer.Params p) {
        User user = users.get(p.text("userId"));
        Integer slot = slotOf(p.text("raceId"));
        if (user == null || slot == null) {
            return StubServer.Reply.fail(NOT_FOUND, "用户或比赛不存在");
        }
        Race race = race(slot);
        Player player = race.players.get(user.userId);
        if (player == null) {
            return StubServer.Reply.fail(NOT_IN_RACE, "还未加入比赛");
        }
        Question question = findQuestion(race, p.text("itemId"));
        if (question == null) {
            return StubServer.Reply.fail(NOT_FOUND, "题目不存在");
        }
        Map<String, Object> earlier = player.answers.get(question.itemId);
        if (earlier != null) {
            return earlier;
        }
        if (player.outItem != null) {
            return answerResult(user, race, player, question, false, 0);
        }
        boolean right = question.rightOptionId.equals(p.text("optionId"));
        return settle(user, race, player, question, right);
    }

    /**
     * Spends a relive card on the question the player was knocked out on; it then counts as right.
     */
    private Object useReliveCard(StubServer.Params p) {
        User user = users.get(p.text("userId"));
        Integer slot = slotOf(p.text("raceId"));
        if (user == null || slot == null) {
            return StubServer.Reply.fail(NOT_FOUND, "用户或比赛不存在");
        }
        Race race = race(slot);
        Player player = race.players.get(user.userId);
        Question question = findQuestion(race, p.text("itemId"));
        if (player == null || question == null || !question.itemId.equals(player.outItem)) {
            return StubServer.Reply.fail(NO_RELIVE, "这道题不能复活");
        }
        if (user.resCardNum <= 0) {
            return StubServer.Reply.fail(NO_RELIVE, "没有复活卡了");
        }
        if (player.relivesUsed >= RELIVES_PER_RACE) {
            return StubServer.Reply.fail(NO_RELIVE, "本场复活次数已用完");
        }
        user.resCardNum--;
        player.relivesUsed++;
        player.outItem = null;
        return settle(user, race, player, question, true);
    }

    /**
     * Records an answer. A right answer to the last question wins the race bonus divided by the
     * number of joiners.
     */
    private Map<String, Object> settle(User user, Race race, Player player, Question question, boolean right) {
        double bonus = 0;
        if (right) {
            player.rightAnswers++;
            if (question.order == QUESTIONS_PER_RACE - 1) {
                bonus = round2((double) raceBonus(race.slot) / race.players.size());
                user.balance = round2(user.balance + bonus);
                user.bonus = round2(user.bonus + bonus);
                user.winNum++;
                addWinner(user, bonus);
            }
        } else {
            player.outItem = question.itemId;
        }
        Map<String, Object> result = answerResult(user, race, player, question, right, bonus);
        player.answers.put(question.itemId, result);
        return result;
    }

    private Map<String, Object> answerResult(User user, Race race, Player player, Question question, boolean right, double bonus) {
        int beaten = 0;
        for (Player other : race.players.values()) {
            if (other.rightAnswers < player.rightAnswers) {
                beaten++;
            }
        }
        Video video = question.video;
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("bonus", bonus);
        result.put("name", video.type == 1 ? video.rightAnswer : null);
        result.put("numb", String.valueOf(player.rightAnswers));
        result.put("optionId", question.rightOptionId);
        result.put("pkPer", race.players.size() > 1 ? round2((double) beaten / (race.players.size() - 1)) : 0.0);
        result.put("pkPersons", beaten);
        result.put("restUseResCards", Math.min(user.resCardNum, RELIVES_PER_RACE - player.relivesUsed));
        result.put("shareTitle", "我在猜歌比赛中答对了" + player.rightAnswers + "题");
        result.put("shareContent", bonus > 0 ? "赢得奖金" + money(bonus) + "元" : "击败了" + beaten + "名玩家");
        result.put("singer", video.type == 2 ? video.rightAnswer : null);
        result.put("special", video.type == 3 ? video.rightAnswer : null);
        result.put("state", right ? 1 : 0);
        return result;
    }

    private void addWinner(User user, double bonus) {
        Map<String, Object> winner = new LinkedHashMap<>();
        winner.put("avatar", user.avatar);
        winner.put("nickName", user.nickName);
        winner.put("bonus", bonus);
        winners.addFirst(winner);
        while (winners.size() > 20) {
            winners.removeLast();
        }
    }

    /**
     * Top twenty players by wins (week) or by bonus won, then the asking player's own row.
     */
    private Object ranking(StubServer.Params p, boolean byWins) {
        return withUser(p, me -> {
            List<User> sorted = new ArrayList<>(users.values());
            sorted.sort((a, b) -> byWins ? Integer.compare(b.winNum, a.winNum) : Double.compare(b.bonus, a.bonus));
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < sorted.size() && i < 20; i++) {
                list.add(rankingRow(sorted.get(i), i + 1));
            }
            list.add(rankingRow(me, sorted.indexOf(me) + 1));
            return list;
        });
    }

    private Map<String, Object> rankingRow(User user, int index) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("avatar", user.avatar);
        row.put("index", index);
        row.put("money", money(user.bonus));
        row.put("nickName", user.nickName);
        row.put("userId", user.userId);
        row.put("winNum", user.winNum);
        return row;
    }

    // ---- videos ----

    /**
     * Multipart fields userId, type (1 song name, 2 singer, 3 album), rightAnswer, wrongAnswer1,
     * wrongAnswer2 and file parts vfile (video) and pfile (cover). The video joins the question
     * bank at once (state 3) with a red packet to open (packetState 1). Replies its itemId and the
     * address of its stored cover.
     */
    private Object uploadItem(StubServer.Params p) {
        User user = users.get(p.text("userId"));
        if (user == null) {
            return StubServer.Reply.fail(UNKNOWN_USER, "用户不存在");
        }
        if (p.text("rightAnswer").isEmpty() || p.file("vfile") == null) {
            return StubServer.Reply.fail(BAD_REQUEST, "缺少视频或答案");
        }
        Video video = newVideo(user, p.getInt("type", 1), p.text("rightAnswer"), p.text("wrongAnswer1"), p.text("wrongAnswer2"));
        video.itemUrl = server.storeFile(video.itemId + extension(p.fileName("vfile"), ".mp4"), p.file("vfile"));
        if (p.file("pfile") != null) {
            video.cover = server.storeFile(video.itemId + "_cover" + extension(p.fileName("pfile"), ".png"), p.file("pfile"));
        }
        user.singNum++;
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("itemId", video.itemId);
        reply.put("cover", video.cover);
        return reply;
    }

    private Object getItemInfo(StubServer.Params p) {
        Video video = videos.get(p.text("itemId"));
        if (video == null) {
            return StubServer.Reply.fail(NOT_FOUND, "视频不存在");
        }
        User owner = users.get(video.userId);
        video.avatar = owner.avatar;
        video.nickName = owner.nickName;
        return video;
    }

    /**
     * The player's videos, newest first, PAGE_SIZE a page; page counts from 1.
     */
    private Object getMyItems(StubServer.Params p) {
        return withUser(p, user -> {
            List<Video> mine = new ArrayList<>();
            for (Video video : videos.values()) {
                if (video.userId.equals(user.userId)) {
                    mine.add(0, video);
                }
            }
            int from = Math.max(0, (p.getInt("page", 1) - 1) * PAGE_SIZE);
            List<Object> page = new ArrayList<>();
            for (int i = from; i < mine.size() && i < from + PAGE_SIZE; i++) {
                Video video = mine.get(i);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("itemId", video.itemId);
                row.put("cover", video.cover);
                row.put("packetState", video.packetState);
                row.put("praises", video.praises);
                row.put("state", video.state);
                page.add(row);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("num", mine.size());
            result.put("pageSize", PAGE_SIZE);
            result.put("list", page);
            return result;
        });
    }

    /**
     * Deletes one of the player's own videos; replies the player's video count.
     */
    private Object deleteItem(StubServer.Params p) {
        return withUser(p, user -> {
            Video video = videos.get(p.text("itemId"));
            if (video == null || !video.userId.equals(user.userId)) {
                return StubServer.Reply.fail(NOT_FOUND, "视频不存在");
            }
            videos.remove(video.itemId);
            user.singNum = Math.max(0, user.singNum - 1);
            return user.singNum;
        });
    }

    /**
     * Replies the new praise count; a second praise by the same player is 1009.
     */
    private Object praise(StubServer.Params p) {
        return withUser(p, user -> {
            Video video = videos.get(p.text("itemId"));
            if (video == null) {
                return StubServer.Reply.fail(NOT_FOUND, "视频不存在");
            }
            if (!video.praisedBy.add(user.userId)) {
                return StubServer.Reply.fail(ALREADY_PRAISED, "已经点过赞了");
            }
            video.praises++;
            return video.praises;
        });
    }

    private Object receiveRedPackets(StubServer.Params p) {
        return withUser(p, user -> {
            Video video = videos.get(p.text("itemId"));
            if (video == null || !video.userId.equals(user.userId) || video.packetState != 1) {
                return StubServer.Reply.fail(NO_RED_PACKET, "没有可领取的红包");
            }
            video.packetState = 2;
            user.balance = round2(user.balance + RED_PACKET_MONEY);
            return Collections.singletonMap("money", RED_PACKET_MONEY);
        });
    }

    // ---- sharing ----

    /**
     * An invitation picture for type (QQ/WX); kind "fail" is the knocked-out variant.
     */
    private Object shareImage(StubServer.Params p) {
        return withUser(p, user -> {
            boolean fail = "fail".equals(p.text("kind"));
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("desc", fail ? "我被淘汰了，快来帮我复活！" : "一起来猜歌赢奖金吧！");
            info.put("icon", server.fileUrl("share_" + user.userId + "_" + p.text("type") + ".png"));
            info.put("img", server.fileUrl("share_" + user.userId + "_" + p.text("type") + ".png"));
            info.put("title", "猜歌大赛");
            info.put("url", server.getBaseUrl() + "/invite/" + user.userCode);
            return info;
        });
    }

    /**
     * Records a share (userId, scene, dest and optional kind, itemId, raceId) and replies the mini
     * program to share with its recordId.
     */
    private Object shareMiniProgram(StubServer.Params p) {
        return withUser(p, user -> {
            String recordId = String.valueOf(nextRecordId++);
            Map<String, String> record = new HashMap<>(p.all());
            record.put("shared", "0");
            shareRecords.put(recordId, record);
            Video video = videos.get(p.text("itemId"));
            String img = video != null ? video.cover : server.fileUrl("share_" + user.userId + ".png");
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("desc", video != null ? "这首歌你能猜出来吗？" : "一起来猜歌赢奖金吧！");
            info.put("icon", img);
            info.put("img", img);
            info.put("progId", "gh_quizapp_stub");
            info.put("progPath", "pages/index/index?code=" + user.userCode + "&scene=" + p.text("scene")
                    + (video != null ? "&itemId=" + video.itemId : ""));
            info.put("recordId", recordId);
            info.put("title", "猜歌大赛");
            info.put("url", video != null ? video.itemUrl : server.getBaseUrl() + "/invite/" + user.userCode);
            return info;
        });
    }

    private Object updateShareRecord(StubServer.Params p) {
        Map<String, String> record = shareRecords.get(p.text("recordId"));
        if (record == null) {
            return StubServer.Reply.fail(NOT_FOUND, "分享记录不存在");
        }
        record.put("shared", "1");
        return "ok";
    }

    // ---- helpers ----

    private interface UserAction {
        Object apply(User user);
    }

    private Object withUser(StubServer.Params p, UserAction action) {
        User user = users.get(p.text("userId"));
        if (user == null) {
            return StubServer.Reply.fail(UNKNOWN_USER, "用户不存在");
        }
        return action.apply(user);
    }

    private User findByPhone(String phone) {
        for (User user : users.values()) {
            if (phone.equals(user.phone)) {
                return user;
            }
        }
        return null;
    }

    private User newUser(String nickName, String gender) {
        User user = new User();
        user.userId = String.valueOf(nextUserId++);
        user.nickName = nickName;
        user.userCode = Integer.toString(Integer.parseInt(user.userId) * 7 + 36 * 36 * 36 * 36 * 36, 36).toUpperCase(Locale.ROOT);
        user.avatar = server.fileUrl("avatar_" + user.userId + ".png");
        user.gender = gender;
        user.resCardNum = 1;
        users.put(user.userId, user);
        return user;
    }

    /**
     * A new IM token for each sign-in; the reply is UserInfo with token.
     */
    private JsonObject loggedIn(User user) {
        user.imToken = "im-" + user.userId + "-" + Long.toHexString(random.nextLong());
        return userJson(user, true);
    }

    private JsonObject userJson(User user, boolean withToken) {
        JsonObject json = gson.toJsonTree(user).getAsJsonObject();
        if (withToken) {
            json.addProperty("token", user.imToken);
        }
        return json;
    }

    private Video newVideo(User owner, int type, String right, String wrong1, String wrong2) {
        Video video = new Video();
        video.itemId = "v" + nextItemId++;
        video.userId = owner.userId;
        video.type = type;
        video.rightAnswer = right;
        video.wrongAnswer1 = wrong1;
        video.wrongAnswer2 = wrong2;
        video.itemUrl = server.fileUrl(video.itemId + ".mp4");
        video.cover = server.fileUrl(video.itemId + "_cover.png");
        video.songUrl = server.fileUrl(video.itemId + "_song.mp3");
        video.created = System.currentTimeMillis();
        video.ctime = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(video.created));
        video.state = 3;
        video.packetState = 1;
        videos.put(video.itemId, video);
        return video;
    }

    private long raceStart(int slot) {
        return firstRaceStart + slot * RACE_PERIOD;
    }

    private static int raceBonus(int slot) {
        return 100 * (1 + Math.floorMod(slot, 3));
    }

    private static String raceId(int slot) {
        return String.valueOf(1000 + slot);
    }

    private static Integer slotOf(String raceId) {
        try {
            return Integer.parseInt(raceId) - 1000;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private Race race(int slot) {
        Race race = races.get(slot);
        if (race == null) {
            race = new Race();
            race.slot = slot;
            races.put(slot, race);
        }
        return race;
    }

    /**
     * The race's questions, drawn once from the question bank (videos in state 3).
     */
    private List<Question> questions(Race race) {
        if (race.questions != null) {
            return race.questions;
        }
        List<Video> bank = new ArrayList<>();
        for (Video video : videos.values()) {
            if (video.state == 3) {
                bank.add(video);
            }
        }
        Random draw = new Random(race.slot);
        Collections.shuffle(bank, draw);
        race.questions = new ArrayList<>();
        for (int i = 0; i < bank.size() && i < QUESTIONS_PER_RACE; i++) {
            Video video = bank.get(i);
            Question question = new Question();
            question.order = i;
            question.itemId = raceId(race.slot) + "_" + question.order;
            question.video = video;
            List<String> answers = new ArrayList<>();
            answers.add(video.rightAnswer);
            answers.add(video.wrongAnswer1);
            answers.add(video.wrongAnswer2);
            Collections.shuffle(answers, draw);
            String[] sn = {"A", "B", "C"};
            for (int k = 0; k < answers.size(); k++) {
                Map<String, Object> option = new LinkedHashMap<>();
                boolean right = answers.get(k).equals(video.rightAnswer) && question.rightOptionId == null;
                option.put("isRight", right ? 1 : 0);
                option.put("option", answers.get(k));
                option.put("optionId", question.itemId + "_" + sn[k]);
                option.put("sn", sn[k]);
                question.options.add(option);
                if (right) {
                    question.rightOptionId = question.itemId + "_" + sn[k];
                }
            }
            race.questions.add(question);
        }
        return race.questions;
    }

    private Question findQuestion(Race race, String itemId) {
        for (Question question : questions(race)) {
            if (question.itemId.equals(itemId)) {
                return question;
            }
        }
        return null;
    }

    private Map<String, Object> questionJson(Question question, User user) {
        Video video = question.video;
        User owner = users.get(video.userId);
        String[] titles = {"这首歌的歌名是？", "这首歌的演唱者是？", "这首歌出自哪张专辑？"};
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("cover", video.cover);
        json.put("isPraised", video.praisedBy.contains(user.userId) ? 1 : 0);
        json.put("itemId", question.itemId);
        json.put("itemUrl", video.itemUrl);
        json.put("name", video.type == 1 ? video.rightAnswer : null);
        json.put("options", question.options);
        json.put("order", question.order);
        json.put("origin", 1);
        json.put("originAvatar", owner != null ? owner.avatar : null);
        json.put("originCover", video.cover);
        json.put("originId", video.itemId);
        json.put("originUrl", video.songUrl);
        json.put("originUserName", owner != null ? owner.nickName : null);
        json.put("praises", video.praises);
        json.put("singer", video.type == 2 ? video.rightAnswer : null);
        json.put("special", video.type == 3 ? video.rightAnswer : null);
        json.put("title", titles[Math.max(0, Math.min(2, video.type - 1))]);
        json.put("type", video.type);
        return json;
    }

    private static String extension(String fileName, String fallback) {
        if (fileName == null || !fileName.contains(".")) {
            return fallback;
        }
        String ext = fileName.substring(fileName.lastIndexOf('.'));
        return ext.matches("\\.[A-Za-z0-9]{1,5}") ? ext : fallback;
    }

    private static double round2(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /**
     * Three players with some earlier wins, and a question bank of eight folk songs.
     */
    private void seed() {
        String[] names = {"小鹿", "阿杰", "晴天"};
        int[] wins = {3, 1, 0};
        double[] bonuses = {250.0, 50.0, 0.0};
        List<User> seeded = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            User user = newUser(names[i], i % 2 == 0 ? "F" : "M");
            user.phone = "1380000000" + (i + 1);
            user.password = "e10adc3949ba59abbe56e057f20f883e";
            user.winNum = wins[i];
            user.bonus = bonuses[i];
            user.balance = bonuses[i];
            seeded.add(user);
        }
        addWinner(seeded.get(1), 50.0);
        addWinner(seeded.get(0), 100.0);
        addWinner(seeded.get(0), 150.0);
        String[] songs = {"茉莉花", "康定情歌", "送别", "小白船", "彩云追月", "草原之夜", "在那遥远的地方", "沂蒙山小调"};
        for (int i = 0; i < songs.length; i++) {
            User owner = seeded.get(i % seeded.size());
            newVideo(owner, 1, songs[i], songs[(i + 3) % songs.length], songs[(i + 5) % songs.length]);
            owner.singNum++;
        }
    }
}
