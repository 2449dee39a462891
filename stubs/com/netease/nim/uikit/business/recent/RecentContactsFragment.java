// Stand-in for the NetEase NIM UI kit's RecentContactsFragment: a plain list of the conversations the SDK stand-in holds; tells the host the unread count and asks it for forward targets. Written from the app's callers.
package com.netease.nim.uikit.business.recent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.module.list.CallbackInterface;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

public class RecentContactsFragment extends Fragment {

    /**
     * Implemented by the hosting activity.
     */
    public interface UnreadCountChange {
        void onUnreadCountChange(int unreadCount);

        /**
         * The host lets the user pick accounts and hands them to {@code back}.
         */
        void selectZhuanFa(CallbackInterface back);
    }

    private final List<RecentContact> contacts = new ArrayList<>();
    private BaseAdapter adapter;

    private final Observer<List<RecentContact>> recentObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> recentContacts) {
            refresh();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return contacts.size();
            }

            @Override
            public Object getItem(int position) {
                return contacts.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView != null ? convertView
                        : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
                RecentContact contact = contacts.get(position);
                String name = displayName(contact);
                if (contact.getUnreadCount() > 0) {
                    name = name + " (" + contact.getUnreadCount() + ")";
                }
                ((TextView) view.findViewById(android.R.id.text1)).setText(name);
                ((TextView) view.findViewById(android.R.id.text2)).setText(contact.getContent());
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RecentContact contact = contacts.get(position);
                if (contact.getSessionType() == SessionTypeEnum.Team) {
                    NimUIKit.startTeamSession(getActivity(), contact.getContactId());
                } else {
                    NimUIKit.startP2PSession(getActivity(), contact.getContactId());
                }
            }
        });
        refresh();
        return listView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, false);
    }

    /**
     * The kit's forward: the host picks the accounts, then the message goes to each of them.
     */
    public void forwardMessage(final IMMessage message) {
        UnreadCountChange host = host();
        if (host == null) {
            return;
        }
        host.selectZhuanFa(new CallbackInterface() {
            @Override
            public void call(ArrayList<String> accounts) {
                for (String account : accounts) {
                    IMMessage forward = MessageBuilder.createForwardMessage(message, account, SessionTypeEnum.P2P);
                    NIMClient.getService(MsgService.class).sendMessage(forward, false);
                }
            }
        });
    }

    private void refresh() {
        MsgService msgService = NIMClient.getService(MsgService.class);
        contacts.clear();
        contacts.addAll(msgService.queryRecentContacts());
        adapter.notifyDataSetChanged();
        UnreadCountChange host = host();
        if (host != null) {
            host.onUnreadCountChange(msgService.getTotalUnreadCount());
        }
    }

    private UnreadCountChange host() {
        return getActivity() instanceof UnreadCountChange ? (UnreadCountChange) getActivity() : null;
    }

    private static String displayName(RecentContact contact) {
        if (contact.getSessionType() == SessionTypeEnum.Team) {
            Team team = NIMClient.getService(TeamService.class).queryTeam(contact.getContactId());
            if (team != null) {
                return team.getName();
            }
        }
        return contact.getContactId();
    }
}
