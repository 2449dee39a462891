// Stand-in for the app's backend: log in, menu role and tiles, work bench counts, version check, contacts tree,
// org codes, avatar, overview (红山概况), groups and feedback; written from the app's callers.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import standin.StandInServer.Part;
import standin.StandInServer.Reply;
import standin.StandInServer.Req;
import standin.StandInState.Group;
import standin.StandInState.Opinion;
import standin.StandInState.Org;
import standin.StandInState.Outline;
import standin.StandInState.Tile;
import standin.StandInState.User;

import static standin.StandInServer.answer;
import static standin.StandInServer.array;
import static standin.StandInServer.esc;
import static standin.StandInServer.matches;
import static standin.StandInServer.paged;
import static standin.StandInServer.paragraphs;

final class ShellApi {
    private static final Random RANDOM = new Random();

    private ShellApi() {
    }

    // ---------------------------------------------------------------- log in

    /** appLogin/getLoginCode.do {phone}: "sends" a code by printing it. */
    static Object getLoginCode(Req r) {
        String phone = r.param("phone");
        if (r.state.userByPhone(phone) == null) {
            return answer(false, "该手机号未登记");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        r.state.codes.put(phone, code);
        System.out.println("[stand-in server] login code for " + phone + ": " + code);
        return answer(true, "验证码已发送");
    }

    /** appLogin/login.do {phone, code} -> data {TOKEN, CONTACTS_ID, NAME, ICON, ...}. */
    static Object login(Req r) {
        String phone = r.param("phone");
        User u = r.state.userByPhone(phone);
        if (u == null) {
            return answer(false, "该手机号未登记");
        }
        String code = r.state.codes.get(phone);
        if (code == null || !code.equals(r.param("code"))) {
            return answer(false, "验证码错误");
        }
        u.ISLOGIN = "1";
        JsonObject data = new JsonObject();
        data.addProperty("TOKEN", r.state.newToken(u));
        data.addProperty("CONTACTS_ID", u.CONTACTS_ID);
        data.addProperty("NAME", u.NAME);
        data.addProperty("ICON", r.fileUrl(u.ICON));
        data.addProperty("CELLPHONE", u.CELLPHONE);
        data.addProperty("PHONE", u.PHONE);
        data.addProperty("ORG_ID", u.ORG_ID);
        data.addProperty("ORG_NAME", r.state.orgName(u.ORG_ID));
        JsonObject out = answer(true, "登录成功");
        out.add("data", data);
        return out;
    }

    // ---------------------------------------------------------------- work bench

    /** app/work/getMenuAndRole.do -> data.MENU_ROLE and listData of H5 tiles (the app drops tiles not in MENU_ROLE). */
    static Object menuAndRole(Req r) {
        JsonObject out = answer(true, "");
        JsonObject data = new JsonObject();
        data.addProperty("MENU_ROLE", r.user.MENU_ROLE);
        out.add("data", data);
        JsonArray list = new JsonArray();
        for (Tile t : r.state.tiles) {
            JsonObject tile = new JsonObject();
            tile.addProperty("name", t.name);
            tile.addProperty("img", r.fileUrl(t.icon));
            tile.addProperty("code", t.code);
            tile.addProperty("menuType", "h5");
            tile.addProperty("linkUrl", r.base + "h5/" + t.page + ".html");
            list.add(tile);
        }
        out.add("listData", list);
        return out;
    }

    /** GET h5/<page>.html: the page of an H5 tile (no token needed). */
    static Reply tilePage(Req r) {
        for (Tile t : r.state.tiles) {
            if (r.path.equals("h5/" + t.page + ".html")) {
                return Reply.html(200, t.name, paragraphs(t.content));
            }
        }
        return Reply.html(404, "页面不存在", "");
    }

    /** app/documents/everyBusinessCount.do -> the user's unread counts. */
    static Object businessCount(Req r) {
        JsonObject data = new JsonObject();
        data.addProperty("SIGNCOUNT", DocumentApi.unread(r.state, r.user));
        data.addProperty("MEETCOUNT", WorkApi.unreadMeetings(r.state, r.user));
        data.addProperty("REPORTCOUNT", WorkApi.unreadReports(r.state, r.user));
        data.addProperty("DCKHCOUNT", SupervisionApi.unreadInspects(r.state, r.user));
        JsonObject out = answer(true, "");
        out.add("data", data);
        return out;
    }

    /** appVersion/versionInspect.do {versionNO, deviceSystem} -> needUpgrade, downloadURL. */
    static Object versionInspect(Req r) {
        JsonObject out = answer(true, "");
        out.addProperty("needUpgrade", older(r.param("versionNO"), r.state.serverVersion));
        out.addProperty("versionNO", r.state.serverVersion);
        out.addProperty("downloadURL", r.base + "appVersion/download.html");
        return out;
    }

    static Reply downloadPage(Req r) {
        return Reply.html(200, "下载新版本", "<p>最新版本：" + esc(r.state.serverVersion) + "</p>");
    }

    /** True when version a (dotted numbers) is older than b; a version without numbers is not compared. */
    static boolean older(String a, String b) {
        String[] x = a.replaceAll("[^0-9.]", "").split("\\.");
        String[] y = b.split("\\.");
        if (x.length == 0 || x[0].isEmpty()) {
            return false;
        }
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p < q;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- contacts

    /** app/appcontacts/getAllContacts.do -> listData: the org tree, persons (P_O "p") and orgs, SUBNODE on every node. */
    static Object allContacts(Req r) {
        JsonObject out = answer(true, "");
        out.add("listData", contactNodes(r, "0", 1));
        return out;
    }

    private static JsonArray contactNodes(Req r, String pid, int level) {
        List<Object> members = new ArrayList<>();
        for (User u : r.state.users) {
            if (pid.equals(u.ORG_ID)) {
                members.add(u);
            }
        }
        for (Org o : r.state.orgs) {
            if (pid.equals(o.PID)) {
                members.add(o);
            }
        }
        members.sort(Comparator.comparingInt(m -> m instanceof User ? ((User) m).ORDER_BY : ((Org) m).ORDER_BY));
        JsonArray nodes = new JsonArray();
        for (Object m : members) {
            JsonObject node = new JsonObject();
            JsonArray sub;
            if (m instanceof User) {
                User u = (User) m;
                sub = new JsonArray();
                node.addProperty("ID", u.CONTACTS_ID);
                node.addProperty("PID", u.ORG_ID);
                node.addProperty("NAME", u.NAME);
                node.addProperty("P_O", "p");
                node.addProperty("ORG_NAME", r.state.orgName(u.ORG_ID));
                node.addProperty("CELLPHONE", u.CELLPHONE);
                node.addProperty("PHONE", u.PHONE);
                node.addProperty("ISLOGIN", u.ISLOGIN);
                node.addProperty("ORDER_BY", u.ORDER_BY);
            } else {
                Org o = (Org) m;
                sub = contactNodes(r, o.ID, level + 1);
                node.addProperty("ID", o.ID);
                node.addProperty("PID", o.PID);
                node.addProperty("NAME", o.NAME);
                node.addProperty("P_O", "o");
                node.addProperty("ORG_NAME", r.state.orgName(o.PID));
                node.addProperty("CELLPHONE", "");
                node.addProperty("PHONE", "");
                node.addProperty("ISLOGIN", "1");
                node.addProperty("ORDER_BY", o.ORDER_BY);
            }
            node.addProperty("LEVEL", level);
            node.addProperty("ISLEAF", sub.size() == 0 ? 1 : 0);
            node.add("SUBNODE", sub);
            nodes.add(node);
        }
        return nodes;
    }

    /** app/appcontacts/getOrgCodes.do -> data.INSPECTION_ORG_CODES (the codes the 43232 lists filter by). */
    static Object orgCodes(Req r) {
        JsonObject data = new JsonObject();
        data.addProperty("INSPECTION_ORG_CODES", r.user.INSPECTION_ORG_CODES);
        JsonObject out = answer(true, "");
        out.add("data", data);
        return out;
    }

    /** app/appcontacts/updateIcon.do, one image part -> data.ICON. */
    static Object updateIcon(Req r) {
        if (r.files.isEmpty()) {
            return answer(false, "请选择头像图片");
        }
        r.user.ICON = r.state.addUpload(r.files.get(0));
        JsonObject data = new JsonObject();
        data.addProperty("ICON", r.fileUrl(r.user.ICON));
        JsonObject out = answer(true, "头像上传成功");
        out.add("data", data);
        return out;
    }

    // ---------------------------------------------------------------- overview (红山概况)

    /** app/appHsgk/getMulu.do -> data.tree[0].children. */
    static Object overview(Req r) {
        JsonObject root = new JsonObject();
        root.addProperty("id", "0");
        root.addProperty("name", "红山概况");
        root.add("iconURL", JsonNull.INSTANCE);
        root.addProperty("isGjd", 0);
        root.addProperty("isYzw", 0);
        root.add("children", outlineNodes(r, r.state.overview));
        JsonArray tree = new JsonArray();
        tree.add(root);
        JsonObject data = new JsonObject();
        data.add("tree", tree);
        JsonObject out = answer(true, "");
        out.add("data", data);
        return out;
    }

    private static JsonArray outlineNodes(Req r, List<Outline> nodes) {
        JsonArray a = new JsonArray();
        for (Outline o : nodes) {
            JsonObject node = new JsonObject();
            node.addProperty("id", o.id);
            node.addProperty("name", o.name);
            if (o.icon == null) {
                node.add("iconURL", JsonNull.INSTANCE);
            } else {
                node.addProperty("iconURL", r.fileUrl(o.icon));
            }
            node.addProperty("isGjd", o.isGjd);
            node.addProperty("isYzw", o.isYzw);
            node.add("children", outlineNodes(r, o.children));
            a.add(node);
        }
        return a;
    }

    /** GET app/appHsgk/getHsgkDetail?mlid= : the page of an overview node. */
    static Object overviewPage(Req r) {
        Outline o = findOutline(r.state.overview, r.param("mlid"));
        if (o == null || o.isYzw != 1) {
            return Reply.html(404, "页面不存在", "");
        }
        return Reply.html(200, o.name, paragraphs(o.content));
    }

    private static Outline findOutline(List<Outline> nodes, String id) {
        for (Outline o : nodes) {
            Outline found = o.id.equals(id) ? o : findOutline(o.children, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- groups

    /** app/appgroup/getGroups.do -> listData {APPGROUP_ID, GROUP_NAME, CRE_DATE} of the user's groups. */
    static Object groups(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (Group g : r.state.groups) {
            if (g.OWNER.equals(r.user.CONTACTS_ID)) {
                JsonObject row = new JsonObject();
                row.addProperty("APPGROUP_ID", g.APPGROUP_ID);
                row.addProperty("GROUP_NAME", g.GROUP_NAME);
                row.addProperty("CRE_DATE", g.CRE_DATE);
                rows.add(row);
            }
        }
        JsonObject out = answer(true, "");
        out.add("listData", array(rows));
        return out;
    }

    /** app/appgroup/getCompactGroupContacts.do?APPGROUP_ID= -> listData {CONTACTS_ID, NAME, ORG_NAME}. */
    static Object groupContacts(Req r) {
        Group g = ownGroup(r);
        if (g == null) {
            return answer(false, "群组不存在");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (String id : g.CONTACTS_IDS) {
            User u = r.state.user(id);
            JsonObject row = new JsonObject();
            row.addProperty("CONTACTS_ID", u.CONTACTS_ID);
            row.addProperty("NAME", u.NAME);
            row.addProperty("ORG_NAME", r.state.orgName(u.ORG_ID));
            row.addProperty("CELLPHONE", u.CELLPHONE);
            rows.add(row);
        }
        JsonObject out = answer(true, "");
        out.add("listData", array(rows));
        return out;
    }

    /** app/appgroup/create.do {GROUP_NAME, CONTACTS_IDS:"a,b"}. */
    static Object createGroup(Req r) {
        Group g = new Group();
        String error = fillGroup(r, g);
        if (error != null) {
            return answer(false, error);
        }
        g.APPGROUP_ID = r.state.newId("G");
        g.OWNER = r.user.CONTACTS_ID;
        g.CRE_DATE = StandInState.now("yyyy-MM-dd HH:mm");
        r.state.groups.add(0, g);
        return answer(true, "群组创建成功");
    }

    /** app/appgroup/editGroup.do {GROUP_NAME, CONTACTS_IDS, APPGROUP_ID}. */
    static Object editGroup(Req r) {
        Group g = ownGroup(r);
        if (g == null) {
            return answer(false, "群组不存在");
        }
        String error = fillGroup(r, g);
        return error != null ? answer(false, error) : answer(true, "群组修改成功");
    }

    /** app/appgroup/deleteGroup.do {APPGROUP_ID}. */
    static Object deleteGroup(Req r) {
        Group g = ownGroup(r);
        if (g == null) {
            return answer(false, "群组不存在");
        }
        r.state.groups.remove(g);
        return answer(true, "群组已删除");
    }

    private static Group ownGroup(Req r) {
        for (Group g : r.state.groups) {
            if (g.APPGROUP_ID.equals(r.param("APPGROUP_ID")) && g.OWNER.equals(r.user.CONTACTS_ID)) {
                return g;
            }
        }
        return null;
    }

    /** Sets name and members from the request; returns an error message or null. */
    private static String fillGroup(Req r, Group g) {
        String name = r.param("GROUP_NAME");
        List<String> members = r.state.knownUsers(Arrays.asList(r.param("CONTACTS_IDS").split(",")));
        if (name.isEmpty()) {
            return "请输入群组名称";
        }
        if (members.isEmpty()) {
            return "请选择群成员";
        }
        g.GROUP_NAME = name;
        g.CONTACTS_IDS = members;
        return null;
    }

    // ---------------------------------------------------------------- feedback

    /** app/opinion/myOpinionList.do {pageNum, searchStr?} -> the user's feedback, OPINION + CREATE_TIME. */
    static Object opinions(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (Opinion o : r.state.opinions) {
            if (o.USERID.equals(r.user.CONTACTS_ID) && matches(o.OPINION, r.param("searchStr"))) {
                JsonObject row = new JsonObject();
                row.addProperty("OPINIONID", o.OPINIONID);
                row.addProperty("OPINION", o.OPINION);
                row.addProperty("TELPHONE", o.TELPHONE);
                row.addProperty("CREATE_TIME", o.CREATE_TIME);
                rows.add(row);
            }
        }
        return paged(answer(true, ""), rows, r.intParam("pageNum"));
    }

    /** app/opinion/updateOpinion.do multipart {OPINION, TELPHONE} + 0-3 pictures. */
    static Object saveOpinion(Req r) {
        if (r.param("OPINION").isEmpty()) {
            return answer(false, "请输入内容");
        }
        if (r.param("TELPHONE").isEmpty()) {
            return answer(false, "请输入您的电话号码");
        }
        Opinion o = new Opinion();
        o.OPINIONID = r.state.newId("Y");
        o.USERID = r.user.CONTACTS_ID;
        o.OPINION = r.param("OPINION");
        o.TELPHONE = r.param("TELPHONE");
        o.CREATE_TIME = StandInState.now("yyyy-MM-dd HH:mm:ss");
        for (Part p : r.files) {
            o.PICTURES.add(r.state.addUpload(p));
        }
        r.state.opinions.add(0, o);
        return answer(true, "感谢您的反馈");
    }
}
