package com.zennovel.pojo;

/**
 * A message to send on the cart socket, posted on EventBus and sent by ChatMessageService under
 * its event name.
 */
public class SendMessageEvent
{
    String EventName="";
    Object MessageObject;

    public String getEventName() {
        return EventName;
    }

    public void setEventName(String eventName) {
        EventName = eventName;
    }

    public Object getMessageObject() {
        return MessageObject;
    }

    public void setMessageObject(Object messageObject) {
        MessageObject = messageObject;
    }
}
