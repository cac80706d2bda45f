package com.zennovel.pojo;

/**
 * A message received on the cart socket, posted on EventBus by ChatMessageService. ObjectsArray holds
 * the socket event's arguments as they arrived; the first is the JSON payload.
 */
public class ReceiveMessageEvent
{
    String EventName="";
    Object[] ObjectsArray;

    public String getEventName() {
        return EventName;
    }

    public void setEventName(String eventName) {
        EventName = eventName;
    }

    public Object[] getObjectsArray() {
        return ObjectsArray;
    }

    public void setObjectsArray(Object[] objectsArray) {
        ObjectsArray = objectsArray;
    }
}
