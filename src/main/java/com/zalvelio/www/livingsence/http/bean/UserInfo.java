/*
 * Carries a logged-in account as Gson maps it from the login reply by field name, with two fields
 * kept only on the device. It is Serializable so it can be written to the saved account file and
 * read back whole.
 */
package com.zalvelio.www.livingsence.http.bean;

import java.io.Serializable;

/**
 * A logged-in account; localId and localSelected are local only.
 */
public class UserInfo implements Serializable {

    /**
     * The server's account id, separate from localId.
     */
    private int id;
    private String email;
    private String nickname;
    /**
     * Unset fields stay 0 or null, so an account without these fields comes back with sex 0 and a
     * null nickname.
     */
    private int sex;
    /**
     * The token returned with the account.
     */
    private String token;
    private int localId;
    private int localSelected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getLocalSelected() {
        return localSelected;
    }

    public void setLocalSelected(int localSelected) {
        this.localSelected = localSelected;
    }
}
