/*
 * Holds one message thread: a numeric id, a document ID, a display name, an owner ID and a status
 * code. It has an empty constructor and a getter and setter for each field. ThreadAdapters reads
 * getName and getDocID to label a row and open its messages.
 */
package com.lansara.arabstickerswtsp.chat.models;

public class MessageThread {
    Long id;
    String docID;
    String name;
    String ownerID;
    int status;

    public MessageThread() {
    }

    public String getDocID() {
        return docID;
    }


    public Long getId() {
        return id;
    }


    public String getName() {
        return name;
    }


    public String getOwnerID() {
        return ownerID;
    }


    public int getStatus() {
        return status;
    }


    public void setDocID(String docID) {
        this.docID = docID;
    }


    public void setId(Long id) {
        this.id = id;
    }


    public void setName(String name) {
        this.name = name;
    }


    public void setOwnerID(String ownerID) {
        this.ownerID = ownerID;
    }


    public void setStatus(int status) {
        this.status = status;
    }
}
