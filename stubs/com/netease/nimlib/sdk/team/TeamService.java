// Stand-in for the NetEase NIM SDK's TeamService: in-memory teams, written from the app's callers.
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

public class TeamService {

    private final List<Team> teams = new ArrayList<>();

    /**
     * The logged-in account creates the team and is its first member.
     */
    public InvocationFuture<CreateTeamResult> createTeam(String name, TeamTypeEnum type, List<String> members) {
        String creator = NIMClient.getService(AuthService.class).getAccount();
        List<String> all = new ArrayList<>();
        all.add(creator);
        for (String member : members) {
            if (!all.contains(member)) {
                all.add(member);
            }
        }
        Team team = new Team(String.valueOf(teams.size() + 1), name, type, all);
        teams.add(team);
        // Succeeds at once with an id numbered locally from 1, unlike the NIM SDK, whose server
        // creates the team, assigns its id and answers asynchronously.
        return InvocationFuture.succeeded(new CreateTeamResult(team));
    }

    public List<Team> queryTeamList() {
        return new ArrayList<>(teams);
    }

    public Team queryTeam(String id) {
        for (Team team : teams) {
            if (team.getId().equals(id)) {
                return team;
            }
        }
        return null;
    }
}
