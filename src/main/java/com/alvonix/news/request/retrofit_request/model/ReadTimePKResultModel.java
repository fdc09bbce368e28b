/*
 * Serializable result bean of seven private fields, each behind a getter/setter that stores and
 * returns the value unchanged, with no checks.
 */
package com.alvonix.news.request.retrofit_request.model;

import java.io.Serializable;

public class ReadTimePKResultModel implements Serializable {
  /**
   * A single String here, whereas ReadTimePKModel keeps memberName as a List of strings; the two
   * are not interchangeable.
   */
  private String memberName;
  private int number;
  private int numberOfPeople;
  private int rank;
  /**
   * pkStatus is a bare int; this class defines no named values for it.
   */
  private int pkStatus;
  private int disparityRanking;
  /**
   * coins accepts zero or negative values without complaint.
   */
  private int coins;

  public String getMemberName() {
    return memberName;
  }

  public void setMemberName(String memberName) {
    this.memberName = memberName;
  }

  public int getNumber() {
    return number;
  }

  public void setNumber(int number) {
    this.number = number;
  }

  public int getNumberOfPeople() {
    return numberOfPeople;
  }

  public void setNumberOfPeople(int numberOfPeople) {
    this.numberOfPeople = numberOfPeople;
  }

  public int getRank() {
    return rank;
  }

  public void setRank(int rank) {
    this.rank = rank;
  }

  public int getPkStatus() {
    return pkStatus;
  }

  public void setPkStatus(int pkStatus) {
    this.pkStatus = pkStatus;
  }

  public int getDisparityRanking() {
    return disparityRanking;
  }

  public void setDisparityRanking(int disparityRanking) {
    this.disparityRanking = disparityRanking;
  }

  public int getCoins() {
    return coins;
  }

  public void setCoins(int coins) {
    this.coins = coins;
  }
}
