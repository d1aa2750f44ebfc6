package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The stand-in server's PK endpoints (repository/api RankingApi's PK calls and PkApi): the user's
 * PK rank and the level configs, the world rank, matching, the PK room and its questions, answers
 * and result. Register them with {@link #register(StubServer)}.
 * <p>
 * Matching pairs two players who ask within a few seconds of each other; a player left alone for
 * two seconds gets a stand-in opponent (one of the seeded players), whose download progress and
 * answers this class makes up. A room keeps every event posted to it in order; the app polls the
 * events after the last one it saw (joined_event, leave_event, progress_event, answer_event, and
 * answer_result_event, which this class posts once both players answered a question). The result
 * moves each player's stars: a win adds one, a loss takes one.
 */
public final class PkRoutes {

    private static final String[] LEVEL_NAMES = {"青铜", "白银", "黄金", "铂金", "钻石", "王者"};
    /** Stars needed to leave each level; 0 for the top one, which has no end. */
    private static final int[] LEVEL_STARS = {3, 3, 4, 4, 5, 0};
    /** The songs of the seeded videos v1..v8. */
    private static final String[] SONGS = {"茉莉花", "康定情歌", "送别", "小白船", "彩云追月", "草原之夜", "在那遥远的地方", "沂蒙山小调"};
    private static final String[] SEEDED_USERS = {"10001", "10002", "10003"};
    private static final int QUESTIONS = 6;
    private static final long STAND_IN_WAIT_MS = 2000;
    /** A queued player who has not asked again for this long is no longer waiting. */
    private static final long QUEUE_ALIVE_MS = 3000;

    private static final class Rank {
        int levelId = 1;
        int stars;
        int wins;
        int total;

        double winRate() {
            return total == 0 ? 0 : (double) wins / total;
        }
    }

    private static final class Room {
        String id;
        List<String> members = new ArrayList<>();
        /** The member played by this class, or null when both are real. */
        String standIn;
        List<Map<String, Object>> questions = new ArrayList<>();
        List<Map<String, Object>> events = new ArrayList<>();
        Map<String, List<Map<String, Object>>> answers = new HashMap<>();
        Map<String, Integer> scores = new HashMap<>();
        Map<String, Integer> streaks = new HashMap<>();
        Map<String, Integer> maxHits = new HashMap<>();
        Set<String> firstHits = new HashSet<>();
        Set<String> joined = new HashSet<>();
        Set<String> left = new HashSet<>();
        Set<String> readyItems = new HashSet<>();
        long roundStart = System.currentTimeMillis();
        Map<String, Map<String, Object>> results;
        Map<String, Integer> winStates;
    }

    private final StubServer server;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Map<String, Rank> ranks = new HashMap<>();
    /** Queued player -> last time it asked. */
    private final Map<String, Long> queue = new LinkedHashMap<>();
    private final Map<String, Long> queuedSince = new HashMap<>();
    /** Matches made for a player who has not asked again yet. */
    private final Map<String, Map<String, Object>> found = new HashMap<>();
    private final Map<String, Room> rooms = new HashMap<>();
    private int nextRoom = 1;

    private PkRoutes(StubServer server) {
        this.server = server;
        // The seeded players have played a little, so the world rank is not empty.
        seed("10001", 3, 2, 9, 13);
        seed("10002", 2, 1, 5, 9);
        seed("10003", 1, 2, 2, 6);
    }

    /**
     * Adds the PK routes to server.
     */
    public static void register(StubServer server) {
        PkRoutes pk = new PkRoutes(server);
        pk.on("/guess/pk/userRank", pk::userRank);
        pk.on("/guess/pk/levelConfig", p -> pk.levelConfigs());
        pk.on("/guess/pk/worldRank", pk::worldRank);
        pk.on("/guess/pk/match", pk::match);
        pk.on("/guess/pk/cancelMatch", pk::cancelMatch);
        pk.on("/guess/pk/questions", pk::questions);
        pk.on("/guess/pk/room/join", pk::join);
        pk.on("/guess/pk/room/leave", pk::leave);
        pk.on("/guess/pk/room/emit", pk::emit);
        pk.on("/guess/pk/room/poll", pk::poll);
        pk.on("/guess/pk/result", pk::result);
    }

    private void on(String path, StubServer.Handler handler) {
        server.route(path, params -> {
            synchronized (this) {
                return handler.handle(params);
            }
        });
    }

    private void seed(String userId, int levelId, int stars, int wins, int total) {
        Rank rank = rank(userId);
        rank.levelId = levelId;
        rank.stars = stars;
        rank.wins = wins;
        rank.total = total;
    }

    private Rank rank(String userId) {
        return ranks.computeIfAbsent(userId, id -> new Rank());
    }

    // ---- rank ----

    private String levelLogo(int levelId) {
        return server.fileUrl("pk_level_" + levelId + ".png");
    }

    private Object userRank(StubServer.Params p) {
        String userId = p.text("userId");
        if (userId.isEmpty()) {
            return StubServer.Reply.fail(Quiz.BAD_REQUEST, "缺少用户");
        }
        Rank rank = rank(userId);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("title", "PK排位赛");
        info.put("subTitle", "第一赛季");
        info.put("bannerLogo", server.fileUrl("pk_banner.png"));
        info.put("rankLogo", server.fileUrl("pk_rank_logo.png"));
        info.put("levelLogo", levelLogo(rank.levelId));
        info.put("levelLab", LEVEL_NAMES[rank.levelId - 1]);
        info.put("raceLogo", server.fileUrl("pk_race_logo.png"));
        info.put("noteLogo", server.fileUrl("pk_note.png"));
        info.put("awardDesc", "赛季结束时按段位发放奖励");
        info.put("btime", "2026-12-01");
        info.put("etime", "2027-02-28");
        info.put("winRate", rank.winRate());
        info.put("levelId", rank.levelId);
        info.put("stars", rank.stars);
        info.put("needStars", LEVEL_STARS[rank.levelId - 1]);
        info.put("totalNum", rank.total);
        info.put("worldRank", worldRankOf(userId));
        return info;
    }

    private Object levelConfigs() {
        List<Map<String, Object>> levels = new ArrayList<>();
        for (int i = 0; i < LEVEL_NAMES.length; i++) {
            Map<String, Object> level = new LinkedHashMap<>();
            level.put("id", i + 1);
            level.put("levelLab", LEVEL_NAMES[i]);
            level.put("stars", LEVEL_STARS[i]);
            level.put("oneStars", 1);
            level.put("twoStars", 1);
            level.put("oneSelfStars", 1);
            level.put("twoSelfStars", 1);
            level.put("isDotItem", false);
            level.put("lock", false);
            level.put("logo", levelLogo(i + 1));
            levels.add(level);
        }
        return levels;
    }

    /**
     * Players who have played, best first: level, then stars, then win rate.
     */
    private List<String> ranked() {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, Rank> entry : ranks.entrySet()) {
            if (entry.getValue().total > 0) {
                ids.add(entry.getKey());
            }
        }
        ids.sort(Comparator.<String>comparingInt(id -> -ranks.get(id).levelId)
                .thenComparingInt(id -> -ranks.get(id).stars)
                .thenComparingDouble(id -> -ranks.get(id).winRate())
                .thenComparing(id -> id));
        return ids;
    }

    /**
     * The place from 1, or 0 for a player who has not played yet.
     */
    private int worldRankOf(String userId) {
        return ranked().indexOf(userId) + 1;
    }

    private Object worldRank(StubServer.Params p) {
        String userId = p.text("userId");
        List<Map<String, Object>> rows = new ArrayList<>();
        List<String> ids = ranked();
        for (int i = 0; i < ids.size() && i < 50; i++) {
            rows.add(rankRow(ids.get(i), i + 1));
        }
        // The last row is the asking player's own.
        rows.add(rankRow(userId, worldRankOf(userId)));
        return rows;
    }

    private Map<String, Object> rankRow(String userId, int index) {
        Rank rank = rank(userId);
        Map<String, Object> user = fetchUser(userId);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("index", index);
        row.put("userId", userId);
        row.put("nickName", user.get("nickName"));
        row.put("avatar", user.get("avatar"));
        row.put("leveLab", LEVEL_NAMES[rank.levelId - 1]);
        row.put("stars", rank.stars);
        row.put("socre", rank.wins * 10);
        row.put("winRate", rank.winRate());
        row.put("neededStars", LEVEL_STARS[rank.levelId - 1]);
        return row;
    }

    /**
     * The player as /guess/user/getUser gives it; a made-up name when it does not know the id.
     */
    private Map<String, Object> fetchUser(String userId) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + "/guess/user/getUser").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(("userId=" + URLEncoder.encode(userId, "UTF-8")).getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
            }
            Map<String, Object> reply = gson.fromJson(body.toString("UTF-8"), new TypeToken<Map<String, Object>>() {
            }.getType());
            Object data = reply.get("data");
            if (data instanceof Map) {
                @SuppressWarnings("unchecked")
                Map<String, Object> user = (Map<String, Object>) data;
                return user;
            }
        } catch (Exception e) {
            System.out.println("[stubserver] getUser " + userId + " failed: " + e);
        }
        Map<String, Object> user = new HashMap<>();
        user.put("userId", userId);
        user.put("nickName", "玩家" + userId);
        user.put("avatar", server.fileUrl("avatar_" + userId + ".png"));
        user.put("gender", "M");
        return user;
    }

    // ---- matching ----

    private Object match(StubServer.Params p) {
        String me = p.text("userId");
        if (me.isEmpty()) {
            return StubServer.Reply.fail(Quiz.BAD_REQUEST, "缺少用户");
        }
        Map<String, Object> mine = found.remove(me);
        if (mine != null) {
            return mine;
        }
        long now = System.currentTimeMillis();
        queue.put(me, now);
        queuedSince.putIfAbsent(me, now);
        for (Map.Entry<String, Long> entry : new ArrayList<>(queue.entrySet())) {
            String other = entry.getKey();
            if (!other.equals(me) && now - entry.getValue() < QUEUE_ALIVE_MS) {
                Room room = newRoom(me, other, null);
                dequeue(me);
                dequeue(other);
                found.put(other, matchInfo(room, me));
                return matchInfo(room, other);
            }
        }
        if (now - queuedSince.get(me) >= STAND_IN_WAIT_MS) {
            List<String> candidates = new ArrayList<>();
            for (String id : SEEDED_USERS) {
                if (!id.equals(me)) {
                    candidates.add(id);
                }
            }
            String standIn = candidates.get(random.nextInt(candidates.size()));
            Room room = newRoom(me, standIn, standIn);
            dequeue(me);
            return matchInfo(room, standIn);
        }
        // Still waiting: no data, ask again.
        return null;
    }

    private void dequeue(String userId) {
        queue.remove(userId);
        queuedSince.remove(userId);
    }

    private Object cancelMatch(StubServer.Params p) {
        String me = p.text("userId");
        dequeue(me);
        found.remove(me);
        return "ok";
    }

    private Map<String, Object> matchInfo(Room room, String opponent) {
        Map<String, Object> user = fetchUser(opponent);
        Map<String, Object> match = new LinkedHashMap<>();
        match.put("avatar", user.get("avatar"));
        match.put("gender", user.get("gender"));
        match.put("nickName", user.get("nickName"));
        match.put("place", "北京");
        match.put("playTime", QUESTIONS * 10);
        match.put("room", room.id);
        match.put("stayTime", 3);
        match.put("userId", opponent);
        match.put("worldRank", worldRankOf(opponent));
        return match;
    }

    private Room newRoom(String first, String second, String standIn) {
        Room room = new Room();
        room.id = "pk" + nextRoom++;
        room.members.add(first);
        room.members.add(second);
        room.standIn = standIn;
        List<Integer> songs = new ArrayList<>();
        for (int i = 0; i < SONGS.length; i++) {
            songs.add(i);
        }
        Collections.shuffle(songs, random);
        for (int i = 0; i < QUESTIONS; i++) {
            room.questions.add(question(room, i, songs.get(i)));
        }
        for (String member : room.members) {
            room.answers.put(member, new ArrayList<>());
            room.scores.put(member, 0);
            room.streaks.put(member, 0);
            room.maxHits.put(member, 0);
        }
        rooms.put(room.id, room);
        return room;
    }

    /**
     * A question on seeded video v(song+1): its song against two others, in random order.
     */
    private Map<String, Object> question(Room room, int order, int song) {
        String itemId = room.id + "_" + order;
        String video = "v" + (song + 1);
        List<String> names = new ArrayList<>();
        names.add(SONGS[song]);
        names.add(SONGS[(song + 3) % SONGS.length]);
        names.add(SONGS[(song + 5) % SONGS.length]);
        Collections.shuffle(names, random);
        List<Map<String, Object>> options = new ArrayList<>();
        String rightOption = null;
        for (int i = 0; i < names.size(); i++) {
            Map<String, Object> option = new LinkedHashMap<>();
            boolean right = names.get(i).equals(SONGS[song]);
            option.put("isRight", right ? 1 : 0);
            option.put("option", names.get(i));
            option.put("optionId", itemId + "_" + i);
            option.put("sn", String.valueOf((char) ('A' + i)));
            options.add(option);
            if (right) {
                rightOption = itemId + "_" + i;
            }
        }
        Map<String, Object> question = new LinkedHashMap<>();
        question.put("itemId", itemId);
        question.put("itemUrl", server.fileUrl(video + ".mp4"));
        question.put("cover", server.fileUrl(video + "_cover.png"));
        question.put("name", SONGS[song]);
        question.put("singer", "");
        question.put("special", "");
        question.put("title", "这段视频唱的是哪首歌？");
        question.put("order", order);
        question.put("type", 1);
        question.put("origin", 1);
        question.put("originId", video);
        question.put("originUrl", server.fileUrl(video + "_song.mp3"));
        question.put("originCover", server.fileUrl(video + "_cover.png"));
        question.put("praises", 0);
        question.put("isPraised", 0);
        question.put("options", options);
        question.put("rightOption", rightOption);
        return question;
    }

    // ---- room ----

    private Room room(StubServer.Params p) {
        Room room = rooms.get(p.text("room"));
        return room != null && room.members.contains(p.text("userId")) ? room : null;
    }

    private Object questions(StubServer.Params p) {
        Room room = room(p);
        if (room == null) {
            return StubServer.Reply.fail(Quiz.NOT_FOUND, "房间不存在");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> question : room.questions) {
            Map<String, Object> copy = new LinkedHashMap<>(question);
            copy.remove("rightOption");
            list.add(copy);
        }
        return list;
    }

    private void post(Room room, String name, Object data) {
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("index", room.events.size() + 1);
        event.put("name", name);
        event.put("data", data instanceof String ? data : gson.toJson(data));
        room.events.add(event);
    }

    private Map<String, Object> userEvent(Room room, String userId) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("room", room.id);
        data.put("userId", userId);
        return data;
    }

    private Object join(StubServer.Params p) {
        Room room = room(p);
        if (room == null) {
            return StubServer.Reply.fail(Quiz.NOT_FOUND, "房间不存在");
        }
        String me = p.text("userId");
        room.joined.add(me);
        post(room, "joined_event", userEvent(room, me));
        if (room.standIn != null && room.joined.add(room.standIn)) {
            post(room, "joined_event", userEvent(room, room.standIn));
        }
        return "ok";
    }

    private Object leave(StubServer.Params p) {
        Room room = room(p);
        if (room != null && room.left.add(p.text("userId"))) {
            post(room, "leave_event", userEvent(room, p.text("userId")));
        }
        return "ok";
    }

    private Object poll(StubServer.Params p) {
        Room room = room(p);
        if (room == null) {
            return StubServer.Reply.fail(Quiz.NOT_FOUND, "房间不存在");
        }
        int since = Math.max(0, p.getInt("since", 0));
        return new ArrayList<>(room.events.subList(Math.min(since, room.events.size()), room.events.size()));
    }

    private Object emit(StubServer.Params p) {
        Room room = room(p);
        if (room == null) {
            return StubServer.Reply.fail(Quiz.NOT_FOUND, "房间不存在");
        }
        String me = p.text("userId");
        String name = p.text("name");
        String data = p.text("data");
        post(room, name, data);
        Map<String, Object> payload = gson.fromJson(data, new TypeToken<Map<String, Object>>() {
        }.getType());
        if (payload == null) {
            return "ok";
        }
        if ("progress_event".equals(name) && room.standIn != null && !me.equals(room.standIn)) {
            // The stand-in has every video at once: it reports 100 after the player's first report.
            String itemId = String.valueOf(payload.get("itemId"));
            if (room.readyItems.add(itemId)) {
                Map<String, Object> progress = new LinkedHashMap<>();
                progress.put("userId", room.standIn);
                progress.put("room", room.id);
                progress.put("itemId", itemId);
                progress.put("progress", 100);
                post(room, "progress_event", progress);
            }
        } else if ("answer_event".equals(name)) {
            answer(room, me, String.valueOf(payload.get("option")));
        }
        return "ok";
    }

    /**
     * Records the player's answer to its next question; the stand-in answers the same question
     * (right six times in ten). Once both have answered, the question is scored.
     */
    private void answer(Room room, String userId, String option) {
        List<Map<String, Object>> mine = room.answers.get(userId);
        int index = mine.size();
        if (index >= room.questions.size()) {
            return;
        }
        long now = System.currentTimeMillis();
        Map<String, Object> question = room.questions.get(index);
        mine.add(answerOf(userId, option, (int) Math.min(10, Math.max(0, (now - room.roundStart) / 1000))));
        if (room.standIn != null && room.answers.get(room.standIn).size() == index) {
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> options = (List<Map<String, Object>>) question.get("options");
            String standInOption;
            if (random.nextInt(10) < 6) {
                standInOption = String.valueOf(question.get("rightOption"));
            } else {
                standInOption = String.valueOf(options.get(random.nextInt(options.size())).get("optionId"));
            }
            room.answers.get(room.standIn).add(answerOf(room.standIn, standInOption, 2 + random.nextInt(7)));
        }
        for (String member : room.members) {
            if (room.answers.get(member).size() <= index) {
                return;
            }
        }
        score(room, index);
        room.roundStart = now;
    }

    private Map<String, Object> answerOf(String userId, String option, int second) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("userId", userId);
        answer.put("option", option);
        answer.put("second", second);
        return answer;
    }

    /**
     * A right answer scores 100 plus 20 for each right answer before it in a row; the game's first
     * right answer (the faster one) is the first hit.
     */
    private void score(Room room, int index) {
        Map<String, Object> question = room.questions.get(index);
        String rightOption = String.valueOf(question.get("rightOption"));
        List<Map<String, Object>> answers = new ArrayList<>();
        for (String member : room.members) {
            answers.add(room.answers.get(member).get(index));
        }
        answers.sort(Comparator.comparingInt(answer -> (Integer) answer.get("second")));
        for (Map<String, Object> answer : answers) {
            String userId = (String) answer.get("userId");
            boolean right = rightOption.equals(answer.get("option"));
            int streak = right ? room.streaks.get(userId) + 1 : 0;
            room.streaks.put(userId, streak);
            room.maxHits.put(userId, Math.max(room.maxHits.get(userId), streak));
            int score = right ? 100 + 20 * (streak - 1) : 0;
            room.scores.put(userId, room.scores.get(userId) + score);
            boolean firstHit = right && room.firstHits.isEmpty();
            if (firstHit) {
                room.firstHits.add(userId);
            }
            answer.put("isRight", right ? 1 : 0);
            answer.put("score", score);
            answer.put("maxHit", streak);
            answer.put("firstHit", firstHit ? 1 : 0);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("room", room.id);
        result.put("name", question.get("name"));
        result.put("singer", question.get("singer"));
        result.put("special", question.get("special"));
        result.put("rightOption", rightOption);
        result.put("answers", answers);
        post(room, "answer_result_event", result);
    }

    // ---- result ----

    private Object result(StubServer.Params p) {
        Room room = room(p);
        if (room == null) {
            return StubServer.Reply.fail(Quiz.NOT_FOUND, "房间不存在");
        }
        if (room.results == null) {
            settle(room);
        }
        String me = p.text("userId");
        String other = room.members.get(0).equals(me) ? room.members.get(1) : room.members.get(0);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("self", room.results.get(me));
        result.put("target", room.results.get(other));
        result.put("winState", room.winStates.get(me));
        return result;
    }

    /**
     * Decides the room once: a player who left loses, else the higher score wins (2 win, 1 loss,
     * 3 draw), and moves both players' stars.
     */
    private void settle(Room room) {
        String first = room.members.get(0);
        String second = room.members.get(1);
        int compare;
        if (room.left.contains(first) != room.left.contains(second)) {
            compare = room.left.contains(first) ? -1 : 1;
        } else {
            compare = Integer.compare(room.scores.get(first), room.scores.get(second));
        }
        room.winStates = new HashMap<>();
        room.winStates.put(first, compare > 0 ? 2 : compare < 0 ? 1 : 3);
        room.winStates.put(second, compare < 0 ? 2 : compare > 0 ? 1 : 3);
        for (String member : room.members) {
            Rank rank = rank(member);
            int state = room.winStates.get(member);
            rank.total++;
            if (state == 2) {
                rank.wins++;
                rank.stars++;
                int need = LEVEL_STARS[rank.levelId - 1];
                if (need > 0 && rank.stars > need) {
                    rank.levelId++;
                    rank.stars = 1;
                }
            } else if (state == 1) {
                rank.stars = Math.max(0, rank.stars - 1);
            }
        }
        room.results = new HashMap<>();
        for (String member : room.members) {
            Rank rank = rank(member);
            Map<String, Object> user = fetchUser(member);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("userId", member);
            info.put("nickName", user.get("nickName"));
            info.put("avatar", user.get("avatar"));
            info.put("place", "北京");
            info.put("age", 0);
            info.put("score", room.scores.get(member));
            info.put("firstHit", room.firstHits.contains(member) ? 1 : 0);
            info.put("maxHit", room.maxHits.get(member));
            info.put("wordRank", worldRankOf(member));
            info.put("levelId", rank.levelId);
            info.put("levelLab", LEVEL_NAMES[rank.levelId - 1]);
            info.put("stars", rank.stars);
            info.put("needed", LEVEL_STARS[rank.levelId - 1]);
            room.results.put(member, info);
        }
    }
}
