// Stand-in for the app's backend: supervision notices (督查通报, port 46023) and the supervision task and
// issued-file lists with their detail page (port 43232, under /inspection/); written from the app's callers.
package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer.Reply;
import standin.StandInServer.Req;
import standin.StandInState.Inspect;
import standin.StandInState.Task;
import standin.StandInState.User;

import static standin.StandInServer.answer;
import static standin.StandInServer.esc;
import static standin.StandInServer.matches;
import static standin.StandInServer.paged;
import static standin.StandInServer.paragraphs;
import static standin.StandInServer.withData;

final class SupervisionApi {
    private SupervisionApi() {
    }

    // ---------------------------------------------------------------- notices

    static int unreadInspects(StandInState s, User u) {
        int n = 0;
        for (Inspect i : s.inspects) {
            if (!i.READ.contains(u.CONTACTS_ID)) {
                n++;
            }
        }
        return n;
    }

    /** app/inspect/list.do {pageNum, searchStr?} -> notices, data.noReadCount. */
    static Object inspectList(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (Inspect i : r.state.inspects) {
            if (matches(i.TITLE, r.param("searchStr"))) {
                JsonObject row = new JsonObject();
                row.addProperty("INSPECTID", i.INSPECTID);
                row.addProperty("TITLE", i.TITLE);
                row.addProperty("DEPARTMENTNAME", i.DEPARTMENTNAME);
                row.addProperty("SCRQ", i.SCRQ);
                row.addProperty("READCOUNT", i.READ.size());
                row.addProperty("PRAISECOUNT", i.PRAISECOUNT);
                row.addProperty("READSTATUS", i.READ.contains(r.user.CONTACTS_ID) ? 1 : 0);
                rows.add(row);
            }
        }
        JsonObject out = withData(answer(true, ""), "noReadCount", unreadInspects(r.state, r.user));
        return paged(out, rows, r.intParam("pageNum"));
    }

    /** GET app/inspect/getInfoById?inspectId= : the notice page; marks it read. */
    static Object inspectPage(Req r) {
        for (Inspect i : r.state.inspects) {
            if (i.INSPECTID.equals(r.param("inspectId"))) {
                if (!i.READ.contains(r.user.CONTACTS_ID)) {
                    i.READ.add(r.user.CONTACTS_ID);
                }
                return Reply.html(200, i.TITLE, "<p class=\"meta\">" + esc(i.DEPARTMENTNAME) + " " + esc(i.SCRQ)
                        + "</p>" + paragraphs(i.CONTENT));
            }
        }
        return Reply.html(404, "通报不存在", "");
    }

    // ---------------------------------------------------------------- tasks and issued files (43232)

    /** Rows of the org codes given (all when none are given). */
    private static boolean inCodes(Task t, String codes) {
        return codes.isEmpty() || Arrays.asList(codes.split(",")).contains(t.ORG_CODE);
    }

    private static JsonObject taskRow(Task t) {
        JsonObject row = new JsonObject();
        row.addProperty("ID", t.ID);
        row.addProperty("TITLE", t.TITLE);
        row.addProperty("YQCOUNT", t.YQCOUNT);
        row.addProperty("WBJCOUNT", t.WBJCOUNT);
        row.addProperty("RWJJCDID", t.RWJJCDID);
        row.addProperty("DATE", t.DATE);
        return row;
    }

    /** inspection/app/zwt/app_task_list.do {currentPage, codes, classifyId}. */
    static Object taskList(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (Task t : r.state.tasks) {
            if (inCodes(t, r.param("codes")) && (r.param("classifyId").isEmpty() || r.param("classifyId").equals(t.CLASSIFYID))) {
                rows.add(taskRow(t));
            }
        }
        return paged(answer(true, ""), rows, r.intParam("currentPage"));
    }

    /** inspection/app/zwt/app_file_list.do {currentPage, codes}. */
    static Object fileList(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (Task t : r.state.issuedFiles) {
            if (inCodes(t, r.param("codes"))) {
                rows.add(taskRow(t));
            }
        }
        return paged(answer(true, ""), rows, r.intParam("currentPage"));
    }

    /** GET inspection/app/zwt/app_detail.html?fileId=&codes=&mark= : a task (mark "2") or issued file (mark "1") page. */
    static Object detailPage(Req r) {
        List<Task> list = "1".equals(r.param("mark")) ? r.state.issuedFiles : r.state.tasks;
        for (Task t : list) {
            if (t.ID.equals(r.param("fileId")) && inCodes(t, r.param("codes"))) {
                StringBuilder meta = new StringBuilder("<p class=\"meta\">").append(esc(t.DATE));
                if (t.DEADLINE != null) {
                    meta.append(" 办结时限：").append(esc(t.DEADLINE));
                    meta.append(" 未办结：").append(t.WBJCOUNT).append(" 逾期：").append(t.YQCOUNT);
                }
                return Reply.html(200, t.TITLE, meta.append("</p>").toString() + paragraphs(t.CONTENT));
            }
        }
        return Reply.html(404, "内容不存在", "");
    }
}
