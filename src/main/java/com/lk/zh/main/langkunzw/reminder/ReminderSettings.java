/*
 * Caps an unread-message count for display, so 150 becomes 99 and 5 stays 5.
 */
package com.lk.zh.main.langkunzw.reminder;

public class ReminderSettings
{
    // 未读消息提醒最大显示的数值
    public final static int MAX_UNREAD_SHOW_NUMBER = 99;

    /**
     * 未读消息提醒的规则
     */
    public static int unreadMessageShowRule(int number)
    {
        return Math.min(MAX_UNREAD_SHOW_NUMBER, number);
    }

}
