/*
 * Carries the signed-up users of an event, plus counters and limit flags, as Gson reads them from
 * JSON. Nothing here computes or checks these values, so any relation between, say, userCount and
 * the per-gender counts holds only if the incoming JSON already has it.
 */
package com.zalrafen.barim.network.userEvent.response.historyResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SignedUsers {


    /**
     * Elements are the User type from this same package, since no other User is imported. The list
     * stays null when "users" is missing, and the getter returns it as stored.
     */
    @SerializedName("users")
    @Expose
    private List<User> users = null;
    /**
     * Both check flags are boxed Booleans, so an absent key gives null, which is neither true nor
     * false and throws if auto-unboxed.
     */
    @SerializedName("maxMaleCheck")
    @Expose
    private Boolean maxMaleCheck;
    @SerializedName("maxFemaleCheck")
    @Expose
    private Boolean maxFemaleCheck;
    /**
     * Every count and limit below is a boxed Integer and follows the same null-on-missing rule.
     */
    @SerializedName("numOfMaleUsers")
    @Expose
    private Integer numOfMaleUsers;
    @SerializedName("numOfFemaleUsers")
    @Expose
    private Integer numOfFemaleUsers;
    @SerializedName("userCount")
    @Expose
    private Integer userCount;
    @SerializedName("maxUserCount")
    @Expose
    private Integer maxUserCount;
    @SerializedName("maxMaleUsers")
    @Expose
    private Integer maxMaleUsers;
    @SerializedName("maxFemaleUsers")
    @Expose
    private Integer maxFemaleUsers;

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    public Boolean getMaxMaleCheck() {
        return maxMaleCheck;
    }

    public void setMaxMaleCheck(Boolean maxMaleCheck) {
        this.maxMaleCheck = maxMaleCheck;
    }

    public Boolean getMaxFemaleCheck() {
        return maxFemaleCheck;
    }

    public void setMaxFemaleCheck(Boolean maxFemaleCheck) {
        this.maxFemaleCheck = maxFemaleCheck;
    }

    public Integer getNumOfMaleUsers() {
        return numOfMaleUsers;
    }

    public void setNumOfMaleUsers(Integer numOfMaleUsers) {
        this.numOfMaleUsers = numOfMaleUsers;
    }

    public Integer getNumOfFemaleUsers() {
        return numOfFemaleUsers;
    }

    public void setNumOfFemaleUsers(Integer numOfFemaleUsers) {
        this.numOfFemaleUsers = numOfFemaleUsers;
    }

    public Integer getUserCount() {
        return userCount;
    }

    public void setUserCount(Integer userCount) {
        this.userCount = userCount;
    }

    public Integer getMaxUserCount() {
        return maxUserCount;
    }

    public void setMaxUserCount(Integer maxUserCount) {
        this.maxUserCount = maxUserCount;
    }

    public Integer getMaxMaleUsers() {
        return maxMaleUsers;
    }

    public void setMaxMaleUsers(Integer maxMaleUsers) {
        this.maxMaleUsers = maxMaleUsers;
    }

    public Integer getMaxFemaleUsers() {
        return maxFemaleUsers;
    }

    public void setMaxFemaleUsers(Integer maxFemaleUsers) {
        this.maxFemaleUsers = maxFemaleUsers;
    }
}
