// Stand-in for the app's backend: work briefs (简报: lists, detail, praise, comments, readers, publish) and
// meeting notices (会议: lists, detail, attend/decline, video status, publish); written from the app's callers.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer.Part;
import standin.StandInServer.Req;
import standin.StandInState.Attendee;
import standin.StandInState.Comment;
import standin.StandInState.Meeting;
import standin.StandInState.Org;
import standin.StandInState.Report;
import standin.StandInState.User;

import static standin.StandInServer.answer;
import static standin.StandInServer.array;
import static standin.StandInServer.matches;
import static standin.StandInServer.paged;
import static standin.StandInServer.withData;

final class WorkApi {
    private WorkApi() {
    }

    // ---------------------------------------------------------------- briefs

    /** Public briefs, briefs sent to the user, and the user's own. */
    private static boolean canSee(Report p, User u) {
        return p.READERS.isEmpty() || p.READERS.contains(u.CONTACTS_ID) || p.FBR.equals(u.CONTACTS_ID);
    }

    private static boolean hasRead(Report p, User u) {
        return p.FBR.equals(u.CONTACTS_ID) || p.READ.contains(u.CONTACTS_ID);
    }

    static int unreadReports(StandInState s, User u) {
        int n = 0;
        for (Report p : s.reports) {
            if (canSee(p, u) && !hasRead(p, u)) {
                n++;
            }
        }
        return n;
    }

    private static Report report(Req r) {
        for (Report p : r.state.reports) {
            if (p.REPORTID.equals(r.param("reportId")) || p.REPORTID.equals(r.param("REPORTID"))) {
                return canSee(p, r.user) ? p : null;
            }
        }
        return null;
    }

    private static JsonObject reportRow(Req r, Report p) {
        JsonObject row = new JsonObject();
        row.addProperty("REPORTID", p.REPORTID);
        row.addProperty("TITLE", p.TITLE);
        row.addProperty("DEPARTMENTNAME", r.state.orgName(p.DEPARTMENTID));
        row.addProperty("SCRQ", p.SCRQ);
        row.addProperty("READCOUNT", p.READ.size());
        row.addProperty("PRAISECOUNT", p.PRAISED.size());
        row.addProperty("READSTATUS", hasRead(p, r.user) ? 1 : 0);
        row.addProperty("FBR", p.FBR);
        row.addProperty("FBRNAME", r.state.userName(p.FBR));
        return row;
    }

    /** app/report/list.do {pageNum, searchStr?} -> briefs the user may see, data.noReadCount. */
    static Object reportList(Req r) {
        return reportPage(r, false);
    }

    /** app/report/mylist.do {pageNum, searchStr?} -> the user's own briefs. */
    static Object myReportList(Req r) {
        return reportPage(r, true);
    }

    private static JsonObject reportPage(Req r, boolean mine) {
        List<JsonObject> rows = new ArrayList<>();
        for (Report p : r.state.reports) {
            if (canSee(p, r.user) && (!mine || p.FBR.equals(r.user.CONTACTS_ID)) && matches(p.TITLE, r.param("searchStr"))) {
                rows.add(reportRow(r, p));
            }
        }
        JsonObject out = withData(answer(true, ""), "noReadCount", unreadReports(r.state, r.user));
        return paged(out, rows, r.intParam("pageNum"));
    }

    /** app/report/info.do {reportId} -> data.report; marks it read. */
    static Object reportInfo(Req r) {
        Report p = report(r);
        if (p == null) {
            return answer(false, "简报不存在");
        }
        if (!hasRead(p, r.user)) {
            p.READ.add(r.user.CONTACTS_ID);
        }
        JsonObject report = reportRow(r, p);
        report.addProperty("CONTENT", p.CONTENT);
        JsonArray pictures = new JsonArray();
        for (String id : p.PICTURES) {
            JsonObject pic = new JsonObject();
            pic.addProperty("PICTUREPATH", r.fileUrl(id));
            pictures.add(pic);
        }
        report.add("reportPictures", pictures);
        JsonArray comments = new JsonArray();
        for (Comment c : p.COMMENTS) {
            User author = r.state.user(c.USERID);
            JsonObject comment = new JsonObject();
            comment.addProperty("USERID", c.USERID);
            comment.addProperty("USERNAME", author.NAME);
            comment.addProperty("CONTENT", c.CONTENT);
            comment.addProperty("SCRQ", c.SCRQ);
            if (author.ICON.isEmpty()) {
                comment.add("USERICON", JsonNull.INSTANCE);
            } else {
                comment.addProperty("USERICON", r.fileUrl(author.ICON));
            }
            comments.add(comment);
        }
        report.add("reportComments", comments);
        JsonObject data = new JsonObject();
        data.add("report", report);
        JsonObject out = answer(true, "");
        out.add("data", data);
        return out;
    }

    private static JsonArray people(Req r, List<String> ids) {
        JsonArray a = new JsonArray();
        for (String id : ids) {
            User u = r.state.user(id);
            JsonObject row = new JsonObject();
            row.addProperty("CONTACTS_ID", u.CONTACTS_ID);
            row.addProperty("NAME", u.NAME);
            row.addProperty("ORG_NAME", r.state.orgName(u.ORG_ID));
            a.add(row);
        }
        return a;
    }

    /** app/report/readList.do {reportId} -> listData {NAME, ORG_NAME} of the readers. */
    static Object readList(Req r) {
        Report p = report(r);
        if (p == null) {
            return answer(false, "简报不存在");
        }
        JsonObject out = answer(true, "");
        out.add("listData", people(r, p.READ));
        return out;
    }

    /** app/report/doPraise.do {reportId}: praises once; the author gets data.doPraiseList. */
    static Object praise(Req r) {
        Report p = report(r);
        if (p == null) {
            return answer(false, "简报不存在");
        }
        JsonObject out;
        if (p.FBR.equals(r.user.CONTACTS_ID)) {
            out = answer(true, "点赞人员列表");
        } else if (p.PRAISED.contains(r.user.CONTACTS_ID)) {
            out = answer(false, "您已经点过赞了");
        } else {
            p.PRAISED.add(r.user.CONTACTS_ID);
            out = answer(true, "点赞成功");
        }
        JsonObject data = new JsonObject();
        data.add("doPraiseList", people(r, p.PRAISED));
        out.add("data", data);
        return out;
    }

    /** app/report/doComment.do JSON {CONTENT, REPORTID}. */
    static Object comment(Req r) {
        Report p = report(r);
        if (p == null) {
            return answer(false, "简报不存在");
        }
        if (r.param("CONTENT").isEmpty()) {
            return answer(false, "请输入评论内容");
        }
        Comment c = new Comment();
        c.USERID = r.user.CONTACTS_ID;
        c.CONTENT = r.param("CONTENT");
        c.SCRQ = StandInState.now("yyyy-MM-dd HH:mm");
        p.COMMENTS.add(c);
        return answer(true, "评论成功");
    }

    /** app/report/publish.do -> listData {ORG_ID, ORG_NAME}: the departments, the user's own first. */
    static Object departments(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (Org o : r.state.orgs) {
            if (!"0".equals(o.PID)) {
                JsonObject row = new JsonObject();
                row.addProperty("ORG_ID", o.ID);
                row.addProperty("ORG_NAME", o.NAME);
                rows.add(o.ID.equals(r.user.ORG_ID) ? 0 : rows.size(), row);
            }
        }
        JsonObject out = answer(true, "");
        out.add("listData", array(rows));
        return out;
    }

    /** app/report/savePublish.do multipart {TITLE, CONTENT, DEPARTMENTID, REPORTREADUSERIDS:"a,b"|""} + pictures. */
    static Object saveReport(Req r) {
        if (r.param("TITLE").isEmpty()) {
            return answer(false, "请填写标题");
        }
        if (r.param("CONTENT").isEmpty()) {
            return answer(false, "请填写内容");
        }
        if (r.state.org(r.param("DEPARTMENTID")) == null) {
            return answer(false, "请选择所属部门");
        }
        Report p = new Report();
        p.REPORTID = r.state.newId("R");
        p.TITLE = r.param("TITLE");
        p.CONTENT = r.param("CONTENT");
        p.DEPARTMENTID = r.param("DEPARTMENTID");
        p.FBR = r.user.CONTACTS_ID;
        p.SCRQ = StandInState.now("yyyy-MM-dd HH:mm");
        p.READERS = r.state.knownUsers(Arrays.asList(r.param("REPORTREADUSERIDS").split(",")));
        for (Part part : r.files) {
            p.PICTURES.add(r.state.addUpload(part));
        }
        r.state.reports.add(0, p);
        return answer(true, "简报发布成功");
    }

    /** app/report/allHasReadReport.do: marks every brief the user may see as read. */
    static Object allRead(Req r) {
        for (Report p : r.state.reports) {
            if (canSee(p, r.user) && !hasRead(p, r.user)) {
                p.READ.add(r.user.CONTACTS_ID);
            }
        }
        return answer(true, "已全部标为已读");
    }

    // ---------------------------------------------------------------- meetings

    private static Attendee attendee(Meeting m, String contactsId) {
        for (Attendee a : m.ATTENDEES) {
            if (a.USERID.equals(contactsId)) {
                return a;
            }
        }
        return null;
    }

    private static boolean canSee(Meeting m, User u) {
        return m.FBR.equals(u.CONTACTS_ID) || m.ZCR.equals(u.CONTACTS_ID) || attendee(m, u.CONTACTS_ID) != null;
    }

    static int unreadMeetings(StandInState s, User u) {
        int n = 0;
        for (Meeting m : s.meetings) {
            Attendee a = attendee(m, u.CONTACTS_ID);
            if (a != null && a.HASREAD == 0) {
                n++;
            }
        }
        return n;
    }

    private static Meeting meeting(Req r) {
        for (Meeting m : r.state.meetings) {
            if (m.MEETINGID.equals(r.param("meetingId"))) {
                return canSee(m, r.user) ? m : null;
            }
        }
        return null;
    }

    private static JsonObject meetingRow(Req r, Meeting m) {
        Attendee me = attendee(m, r.user.CONTACTS_ID);
        JsonObject row = new JsonObject();
        row.addProperty("MEETINGID", m.MEETINGID);
        row.addProperty("TITLE", m.TITLE);
        row.addProperty("SITE", m.SITE);
        row.addProperty("HYRQ", m.HYRQ);
        row.addProperty("ZCR", m.ZCR);
        row.addProperty("ZCRNAME", r.state.userName(m.ZCR));
        row.addProperty("FBR", m.FBR);
        row.addProperty("FBRNAME", r.state.userName(m.FBR));
        row.addProperty("TYPE", m.TYPE);
        row.addProperty("STATUS", m.STATUS);
        row.addProperty("READSTATUS", me == null ? 1 : me.HASREAD);
        return row;
    }

    /** app/meet/list.do {pageNum} -> meetings the user attends, calls or published, data.noReadCount. */
    static Object meetingList(Req r) {
        return meetingPage(r, false);
    }

    /** app/meet/mymeetings.do {pageNum} -> meetings the user published. */
    static Object myMeetings(Req r) {
        return meetingPage(r, true);
    }

    private static JsonObject meetingPage(Req r, boolean mine) {
        List<JsonObject> rows = new ArrayList<>();
        for (Meeting m : r.state.meetings) {
            if (canSee(m, r.user) && (!mine || m.FBR.equals(r.user.CONTACTS_ID)) && matches(m.TITLE, r.param("searchStr"))) {
                rows.add(meetingRow(r, m));
            }
        }
        JsonObject out = withData(answer(true, ""), "noReadCount", unreadMeetings(r.state, r.user));
        return paged(out, rows, r.intParam("pageNum"));
    }

    /** app/meet/getinfo.do {meetingId} -> data.meetingInfo with joinPersonDetails; marks it read. */
    static Object meetingInfo(Req r) {
        Meeting m = meeting(r);
        if (m == null) {
            return answer(false, "会议不存在");
        }
        Attendee me = attendee(m, r.user.CONTACTS_ID);
        if (me != null) {
            me.HASREAD = 1;
        }
        JsonObject info = meetingRow(r, m);
        if (me == null || me.HASJOIN == null) {
            info.add("MYCHOICE", JsonNull.INSTANCE);
            info.addProperty("MYCHOICENAME", me == null ? "非参会人员" : "未选择");
        } else {
            info.addProperty("MYCHOICE", me.HASJOIN);
            info.addProperty("MYCHOICENAME", me.HASJOIN == 1 ? "参加" : "不参加");
        }
        info.addProperty("ISZJR", m.ZCR.equals(r.user.CONTACTS_ID));
        int unread = 0;
        int join = 0;
        int noJoin = 0;
        JsonArray persons = new JsonArray();
        for (Attendee a : m.ATTENDEES) {
            User u = r.state.user(a.USERID);
            unread += a.HASREAD == 0 ? 1 : 0;
            join += a.HASJOIN != null && a.HASJOIN == 1 ? 1 : 0;
            noJoin += a.HASJOIN != null && a.HASJOIN == 0 ? 1 : 0;
            JsonObject person = new JsonObject();
            person.addProperty("USERID", a.USERID);
            person.addProperty("USERNAME", u.NAME);
            person.addProperty("HASREAD", a.HASREAD);
            person.addProperty("HASJOIN", a.HASJOIN);
            if (u.CELLPHONE.isEmpty()) {
                person.add("CELLPHONE", JsonNull.INSTANCE);
            } else {
                person.addProperty("CELLPHONE", u.CELLPHONE);
            }
            person.addProperty("REASON", a.REASON);
            persons.add(person);
        }
        info.addProperty("PERSONSCOUNT", m.ATTENDEES.size());
        info.addProperty("NOREADCOUNT", unread);
        info.addProperty("JOINCOUNT", join);
        info.addProperty("NOJOINCOUNT", noJoin);
        info.add("joinPersonDetails", persons);
        JsonObject data = new JsonObject();
        data.add("meetingInfo", info);
        JsonObject out = answer(true, "");
        out.add("data", data);
        return out;
    }

    /** app/meet/makechoice.do {meetingId, choice:"1"} or {meetingId, reason, choice:"0"}. */
    static Object makeChoice(Req r) {
        Meeting m = meeting(r);
        Attendee me = m == null ? null : attendee(m, r.user.CONTACTS_ID);
        if (me == null) {
            return answer(false, "您不是该会议的参会人员");
        }
        if (m.STATUS >= 2) {
            return answer(false, "会议已结束");
        }
        if ("1".equals(r.param("choice"))) {
            me.HASJOIN = 1;
            me.REASON = "";
            return answer(true, "已确认参加");
        }
        if (!"0".equals(r.param("choice"))) {
            return answer(false, "请选择是否参加");
        }
        if (r.param("reason").isEmpty()) {
            return answer(false, "请填写原因！");
        }
        me.HASJOIN = 0;
        me.REASON = r.param("reason");
        return answer(true, "已提交不参加原因");
    }

    /** app/meet/changeMeetingVideoStatus.do {meetingId, status:"1"|"2"}. */
    static Object videoStatus(Req r) {
        Meeting m = meeting(r);
        if (m == null) {
            return answer(false, "会议不存在");
        }
        if (m.TYPE != 2) {
            return answer(false, "该会议不是视频会议");
        }
        int status = r.intParam("status");
        if (status != 1 && status != 2) {
            return answer(false, "状态错误");
        }
        m.STATUS = status;
        return answer(true, status == 1 ? "视频会议已开始" : "视频会议已结束");
    }

    /** app/meet/startVideoMeeting.do {meetingId}: the publisher starts the video meeting. */
    static Object startVideo(Req r) {
        Meeting m = meeting(r);
        if (m == null || !m.FBR.equals(r.user.CONTACTS_ID)) {
            return answer(false, "只有发布人可以开启视频会议");
        }
        r.params.put("status", "1");
        return videoStatus(r);
    }

    /**
     * app/meet/save.do JSON {TITLE, SITE, ZCR, HYRQ, TYPE, smsNotify, joinPersons:[ids]}. The publisher attends
     * (and joins) his own meeting.
     */
    static Object saveMeeting(Req r) {
        List<String> ids = new ArrayList<>();
        JsonElement persons = r.json == null ? null : r.json.get("joinPersons");
        if (persons != null && persons.isJsonArray()) {
            for (JsonElement e : persons.getAsJsonArray()) {
                ids.add(e.getAsString());
            }
        } else {
            ids.addAll(Arrays.asList(r.param("joinPersons").split(",")));
        }
        ids = r.state.knownUsers(ids);
        if (r.param("TITLE").isEmpty()) {
            return answer(false, "请输入会议主题");
        }
        if (r.param("SITE").isEmpty()) {
            return answer(false, "请输入会议地址");
        }
        if (r.state.user(r.param("ZCR")) == null) {
            return answer(false, "请选择召集人");
        }
        if (r.param("HYRQ").isEmpty()) {
            return answer(false, "请选择会议时间");
        }
        if (ids.isEmpty()) {
            return answer(false, "请选择参会人员");
        }
        Meeting m = new Meeting();
        m.MEETINGID = r.state.newId("M");
        m.TITLE = r.param("TITLE");
        m.SITE = r.param("SITE");
        m.ZCR = r.param("ZCR");
        m.HYRQ = r.param("HYRQ");
        m.TYPE = "2".equals(r.param("TYPE")) ? 2 : 1;
        m.FBR = r.user.CONTACTS_ID;
        m.SMSNOTIFY = "true".equals(r.param("smsNotify"));
        if (!ids.contains(m.FBR)) {
            ids.add(0, m.FBR);
        }
        for (String id : ids) {
            Attendee a = new Attendee();
            a.USERID = id;
            if (id.equals(m.FBR)) {
                a.HASREAD = 1;
                a.HASJOIN = 1;
            } else if (m.SMSNOTIFY && !r.state.user(id).CELLPHONE.isEmpty()) {
                System.out.println("[stand-in server] SMS to " + r.state.user(id).CELLPHONE + ": 会议通知 " + m.TITLE);
            }
            m.ATTENDEES.add(a);
        }
        r.state.meetings.add(0, m);
        return answer(true, "会议发布成功");
    }
}
