// Stand-in for the NetEase NIM SDK's CreateTeamResult, written from the app's callers.
package com.netease.nimlib.sdk.team.model;

public class CreateTeamResult {

    private final Team team;

    public CreateTeamResult(Team team) {
        this.team = team;
    }

    public Team getTeam() {
        return team;
    }
}
