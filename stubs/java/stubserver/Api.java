/* Replacement of the app's backend for local runs and tests: the in-memory data, seeded from stubs/data/backend.json, and every endpoint the app calls. */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

@SuppressWarnings("unchecked")
final class Api {
    private static final int PAGE = 5;
    private static final String AVATAR = "http://images.campus-media.example/avatar/default.png";

    private static final class User {
        int id;
        String name, head, profile, token;
        final Map<String, String[]> binds = new HashMap<>();
    }

    private static final class Post {
        int id, parent, user, to;
        String content;
        long time;
        final Set<Integer> votes = new LinkedHashSet<>();
    }

    private static final class Article {
        Map<String, Object> f;
        final Set<Integer> likes = new HashSet<>();
        int shares;
    }

    private static final class Note {
        int to, from;
        long time;
        String slogan, content;
        boolean read;
    }

    @SuppressWarnings("serial")
    private static final class Fail extends RuntimeException {
        Fail(String hint) {
            super(hint);
        }
    }

    private final List<User> users = new ArrayList<>();
    private final Map<Integer, Article> articles = new LinkedHashMap<>();
    private final Map<Integer, Post> comments = new LinkedHashMap<>();
    private final Map<Integer, Post> replys = new LinkedHashMap<>();
    private final List<Object> banners;
    private final List<Note> notes = new ArrayList<>();
    private int seq = 100;

    Api(String seed) {
        Map<String, Object> d = (Map<String, Object>) Json.parse(seed);
        for (Map<String, Object> m : list(d, "users")) {
            User u = new User();
            u.id = num(m, "id");
            u.name = (String) m.get("username");
            u.head = (String) m.get("headurl");
            u.profile = (String) m.get("profile");
            u.token = (String) m.get("token");
            for (Map.Entry<String, Object> e : ((Map<String, Object>) m.get("binds")).entrySet()) {
                u.binds.put(e.getKey(), ((List<String>) e.getValue()).toArray(new String[2]));
            }
            users.add(u);
        }
        for (Map<String, Object> m : list(d, "articles")) {
            Article a = new Article();
            a.f = m;
            m.put("article_type", m.containsKey("article_type") ? m.get("article_type") : "ARTICLE");
            m.put("question_title", m.containsKey("question_title") ? m.get("question_title") : "");
            m.put("wiki_id", m.containsKey("wiki_id") ? m.get("wiki_id") : 0);
            for (Object u : (List<Object>) m.remove("liked_by")) a.likes.add(((Number) u).intValue());
            articles.put(num(m, "id"), a);
        }
        banners = (List<Object>) d.get("banners");
        for (Map<String, Object> m : list(d, "comments")) {
            Post c = add(comments, num(m, "id"), num(m, "article"), num(m, "user"), 0, (String) m.get("content"), num(m, "created_at"));
            votes(comments, c, m);
        }
        for (Map<String, Object> m : list(d, "replys")) {
            Post r = reply(user(num(m, "user")), find(comments, num(m, "comment")), m.containsKey("to") ? "" + m.get("to") : null,
                    (String) m.get("content"), num(m, "created_at"), num(m, "id"));
            votes(replys, r, m);
        }
    }

    /** Answers one request: method, path, query and form fields, the URL without query, the body's size. */
    synchronized Backend.Res handle(String method, String path, Map<String, String> q, String url, int size) {
        try {
            if (path.equals("/entrance/login")) return new Backend.Res(200, "text/html; charset=utf-8", loginPage(method, q));
            Object answer = null;
            if (path.startsWith("/api/appapi/")) {
                String p = path.substring(12);
                String[] s = p.split("/");
                int id = s.length > 1 && s[1].matches("\\d{1,9}") ? Integer.parseInt(s[1]) : 0;
                String key = method + " " + p.replaceAll("/\\d+", "/#").replaceFirst("^oauthlogin/.*", "oauthlogin/*");
                answer = route(key, s, id, byToken(q.get("token")), q, url, size);
            }
            if (answer == null) return json(404, envelope("404", "接口不存在", null));
            return json(200, answer);
        } catch (Fail f) {
            return json(200, envelope("1", f.getMessage(), null));
        } catch (NumberFormatException e) {
            return json(200, envelope("1", "参数错误", null));
        }
    }

    private Object route(String key, String[] s, int id, User me, Map<String, String> q, String url, int size) {
        int pg = q.containsKey("page") ? Integer.parseInt(q.get("page").trim()) : 1;
        Map<Integer, Post> table = "replys".equals(s[0]) ? replys : comments;
        switch (key) {
            case "GET banners":
                return ok("", banners);
            case "GET articles": {
                List<Article> all = new ArrayList<>(articles.values());
                String next = pg * PAGE < all.size() ? url + "?page=" + (pg + 1) : null;
                return ok("", map("data", summaries(page(all, pg), null), "pages", map("next", next)));
            }
            case "GET articles/#": {
                Article a = article(id);
                Map<String, Object> m = new LinkedHashMap<>(a.f);
                m.put("likes", a.likes.size());
                m.put("comments", children(comments, id).size());
                m.put("is_like", me != null && a.likes.contains(me.id));
                m.put("shares", a.shares);
                return ok("", m);
            }
            case "GET articles/#/share":
                return ok("分享成功", map("shares", ++article(id).shares));
            case "POST articles/#/like":
            case "DELETE articles/#/like": {
                boolean like = key.startsWith("POST");
                Set<Integer> likes = article(id).likes;
                if (like ? !likes.add(login(me).id) : !likes.remove(login(me).id)) {
                    throw new Fail(like ? "您已经喜欢过这篇文章了" : "您还没有喜欢这篇文章");
                }
                return ok(like ? "喜欢成功" : "已取消喜欢", map("is_like", like, "likes", likes.size()));
            }
            case "GET user/likes": {
                login(me);
                List<Article> mine = new ArrayList<>();
                for (Article a : articles.values()) if (a.likes.contains(me.id)) mine.add(a);
                return ok("", summaries(page(mine, pg), null));
            }
            case "GET articles/#/comments": {
                article(id);
                List<Object> out = new ArrayList<>();
                for (Post c : page(children(comments, id), pg)) out.add(commentJson(c, me));
                return ok("", out);
            }
            case "POST articles/#/comments": {
                login(me);
                article(id);
                return ok("评论成功", commentJson(add(comments, 0, id, me.id, 0, text(q, "评论"), now()), me));
            }
            case "GET comments/#/replys": {
                Post c = find(comments, id);
                List<Object> out = new ArrayList<>();
                for (Post r : page(children(replys, id), pg)) out.add(replyJson(r, me));
                return ok("", map("comment", commentJson(c, me), "reply", out));
            }
            case "POST comments/#/replys":
                return ok("回复成功", replyJson(reply(login(me), find(comments, id), q.get("to_id"), text(q, "回复"), now(), 0), me));
            case "POST comments/#/vote":
            case "POST replys/#/vote":
                vote(table, find(table, id), login(me));
                return ok("点赞成功", map("praises", table.get(id).votes.size()));
            case "DELETE comments/#/vote":
            case "DELETE replys/#/vote":
                if (!find(table, id).votes.remove(login(me).id)) throw new Fail("您还没有点赞");
                return ok("已取消点赞", map("praises", table.get(id).votes.size()));
            case "DELETE comments/#":
            case "DELETE replys/#":
                if (find(table, id).user != login(me).id) throw new Fail(table == comments ? "只能删除自己的评论" : "只能删除自己的回复");
                table.remove(id);
                replys.values().removeAll(children(replys, table == comments ? id : -1));
                return ok("删除成功", null);
            case "POST report": {
                login(me);
                String type = q.get("type");
                Map<Integer, Post> t = "comment".equals(type) ? comments : "reply".equals(type) ? replys : null;
                if (t == null || !t.containsKey(Integer.parseInt(q.get("id")))) throw new Fail("举报的内容不存在");
                return ok("举报成功", null);
            }
            case "POST oauthlogin/*": {
                String uuid = q.get("uuid");
                if (!s[1].matches("weixin|weibo|wiki") || empty(uuid)) throw new Fail("登录信息不完整");
                User u = bound(s[1], uuid);
                if (u == null) u = newUser(s[1], uuid, q.get("username"), q.get("headurl"), q.get("profile"));
                return ok("登录成功", map("token", u.token, "user", map("id", u.id, "username", u.name, "headurl", u.head, "profile", u.profile)));
            }
            case "POST third/bindInfo":
                return ok("", binds(login(me)));
            case "POST third/bind": {
                String site = q.get("site"), third = q.get("thirdId");
                login(me);
                if (!"weibo".equals(site) && !"weixin".equals(site) || empty(third)) throw new Fail("绑定信息不完整");
                User other = bound(site, third);
                if (other != null && other != me) throw new Fail("该账号已绑定其他用户");
                me.binds.put(site, new String[]{third, empty(q.get("thirdName")) ? "" : q.get("thirdName")});
                return ok("绑定成功", binds(me));
            }
            case "POST third/unbind":
                if (login(me).binds.remove(q.get("site")) == null) throw new Fail("尚未绑定该账号");
                return ok("解绑成功", binds(me));
            case "GET search/article": {
                String w = q.containsKey("q") ? q.get("q").trim() : "";
                if (w.isEmpty()) throw new Fail("请输入搜索内容");
                List<Article> hits = new ArrayList<>();
                for (Article a : articles.values()) {
                    String text = a.f.get("title") + " " + String.valueOf(a.f.get("content")).replaceAll("<[^>]*>", "");
                    if (text.toLowerCase().contains(w.toLowerCase())) hits.add(a);
                }
                return ok("", summaries(page(hits, pg), w));
            }
            case "GET notifications": {
                login(me);
                List<Note> mine = new ArrayList<>();
                for (Note n : notes) if (n.to == me.id) mine.add(0, n);
                List<Object> out = new ArrayList<>();
                for (Note n : page(mine, pg)) {
                    n.read = true;
                    out.add(map("operator", userJson(n.from), "created_at", "" + n.time, "slogan", n.slogan, "content", n.content));
                }
                return ok("", out);
            }
            case "GET notifications/count": {
                int unread = 0;
                login(me);
                for (Note n : notes) if (n.to == me.id && !n.read) unread++;
                return ok("", map("count", unread));
            }
            case "POST upload":
                return ok("上传成功", map("size", size));
            default:
                return null;
        }
    }

    /** The wiki login page: a form; its POST finds or makes the wiki user and hands it to window.loginObj.login. */
    private String loginPage(String method, Map<String, String> q) {
        String name = q.containsKey("username") ? q.get("username").trim() : "";
        if ("POST".equals(method) && !name.isEmpty()) {
            User u = null;
            for (User x : users) if (x.binds.containsKey("wiki") && name.equals(x.binds.get("wiki")[1])) u = x;
            if (u == null) u = newUser("wiki", null, name, null, null);
            return "<html><head><meta charset=\"utf-8\"></head><body><p>登录中...</p><script>window.onload=function(){window.loginObj.login("
                    + js(u.name) + "," + js(u.binds.get("wiki")[0]) + "," + js(u.head) + "," + js(u.profile) + ");};</script></body></html>";
        }
        return "<html><head><meta charset=\"utf-8\"><title>留学维基登录</title></head><body>"
                + ("POST".equals(method) ? "<p>请输入用户名</p>" : "")
                + "<form method=\"post\" action=\"/entrance/login\"><input name=\"username\" placeholder=\"用户名\">"
                + "<button type=\"submit\">登录</button></form></body></html>";
    }

    private Post reply(User me, Post c, String toId, String content, long time, int id) {
        Post to = empty(toId) ? null : find(replys, Integer.parseInt(toId.trim()));
        if (to != null && to.parent != c.id) throw new Fail("回复不存在");
        Post r = add(replys, id, c.id, me.id, to == null ? c.user : to.user, content, time);
        note(r.to, me.id, time, "回复了你", content);
        return r;
    }

    private void vote(Map<Integer, Post> table, Post p, User me) {
        if (!p.votes.add(me.id)) throw new Fail("您已经点过赞了");
        note(p.user, me.id, now(), table == comments ? "赞了你的评论" : "赞了你的回复", p.content);
    }

    private void votes(Map<Integer, Post> table, Post p, Map<String, Object> m) {
        if (m.containsKey("votes")) for (Object u : (List<Object>) m.get("votes")) vote(table, p, user(((Number) u).intValue()));
    }

    private void note(int to, int from, long time, String slogan, String content) {
        if (to == from) return;
        Note n = new Note();
        n.to = to;
        n.from = from;
        n.time = time;
        n.slogan = slogan;
        n.content = content;
        notes.add(n);
    }

    private Post add(Map<Integer, Post> table, int id, int parent, int user, int to, String content, long time) {
        Post p = new Post();
        p.id = id == 0 ? ++seq : id;
        p.parent = parent;
        p.user = user;
        p.to = to;
        p.content = content;
        p.time = time;
        table.put(p.id, p);
        return p;
    }

    private User newUser(String site, String uuid, String name, String head, String profile) {
        User u = new User();
        u.id = ++seq;
        u.name = empty(name) ? "用户" + u.id : name;
        u.head = empty(head) ? AVATAR : head;
        u.profile = profile == null ? "" : profile;
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.binds.put(site, new String[]{uuid == null ? "wk" + u.id : uuid, u.name});
        users.add(u);
        return u;
    }

    private Map<String, Object> binds(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String site : new String[]{"weibo", "weixin"}) {
            m.put(site, u.binds.containsKey(site));
            m.put(site + "_name", u.binds.containsKey(site) ? u.binds.get(site)[1] : "");
        }
        return m;
    }

    private List<Object> summaries(List<Article> list, String word) {
        List<Object> out = new ArrayList<>();
        for (Article a : list) {
            String title = (String) a.f.get("title");
            if (word != null) title = title.replaceAll("(?i)" + Pattern.quote(word), "<em>$0</em>");
            out.add(map("id", a.f.get("id"), "title", title, "cover", a.f.get("cover"), "author", a.f.get("author")));
        }
        return out;
    }

    private Map<String, Object> commentJson(Post c, User me) {
        Map<String, Object> m = postJson(c, me);
        List<Post> rs = children(replys, c.id);
        List<Object> first = new ArrayList<>();
        for (Post r : rs.subList(0, Math.min(3, rs.size()))) first.add(replyJson(r, me));
        m.put("replys", rs.size());
        m.put("reply", first);
        return m;
    }

    private Map<String, Object> replyJson(Post r, User me) {
        Map<String, Object> m = postJson(r, me);
        m.put("reply_to_user", userJson(r.to));
        return m;
    }

    private Map<String, Object> postJson(Post p, User me) {
        return map("id", p.id, "user", userJson(p.user), "content", p.content, "created_at", "" + p.time,
                "praises", p.votes.size(), "is_praise", me != null && p.votes.contains(me.id));
    }

    private Map<String, Object> userJson(int id) {
        User u = user(id);
        return map("id", u.id, "username", u.name, "headurl", u.head);
    }

    /** Posts under one parent, newest first. */
    private List<Post> children(Map<Integer, Post> table, int parent) {
        List<Post> out = new ArrayList<>();
        for (Post p : table.values()) if (p.parent == parent) out.add(p);
        Collections.sort(out, new Comparator<Post>() {
            @Override
            public int compare(Post a, Post b) {
                return a.time != b.time ? Long.compare(b.time, a.time) : b.id - a.id;
            }
        });
        return out;
    }

    private static <T> List<T> page(List<T> all, int page) {
        int from = Math.max(0, (page - 1) * PAGE);
        return from >= all.size() ? Collections.<T>emptyList() : all.subList(from, Math.min(all.size(), from + PAGE));
    }

    private Article article(int id) {
        if (!articles.containsKey(id)) throw new Fail("文章不存在");
        return articles.get(id);
    }

    private Post find(Map<Integer, Post> table, int id) {
        if (!table.containsKey(id)) throw new Fail(table == comments ? "评论不存在" : "回复不存在");
        return table.get(id);
    }

    private User user(int id) {
        for (User u : users) if (u.id == id) return u;
        throw new Fail("用户不存在");
    }

    private User byToken(String token) {
        for (User u : users) if (u.token.equals(token)) return u;
        return null;
    }

    private User bound(String site, String uuid) {
        for (User u : users) if (u.binds.containsKey(site) && u.binds.get(site)[0].equals(uuid)) return u;
        return null;
    }

    private static User login(User me) {
        if (me == null) throw new Fail("请先登录");
        return me;
    }

    private static String text(Map<String, String> q, String what) {
        if (empty(q.get("content"))) throw new Fail(what + "内容不能为空");
        return q.get("content").trim();
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static int num(Map<String, Object> m, String k) {
        return ((Number) m.get(k)).intValue();
    }

    private static List<Map<String, Object>> list(Map<String, Object> m, String k) {
        return (List<Map<String, Object>>) m.get(k);
    }

    private static String js(String s) {
        return Json.write(s).replace("</", "<\\/");
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> envelope(String code, String hint, Object data) {
        return map("code", code, "hint", hint, "data", data);
    }

    private static Map<String, Object> ok(String hint, Object data) {
        return envelope("0", hint, data);
    }

    private static Backend.Res json(int status, Object o) {
        return new Backend.Res(status, "application/json; charset=utf-8", Json.write(o));
    }
}
