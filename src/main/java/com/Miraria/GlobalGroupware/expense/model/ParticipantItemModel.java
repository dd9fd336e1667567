/*
 * Plain data holder for one participant of an expense, with user identifiers, creator and owner
 * values, a user type and a read time. Every field is a String reached through its own getter and
 * setter. No parsing, defaults or validation happen here, so every field stays null until a caller
 * sets it.
 */
package com.Miraria.GlobalGroupware.expense.model;

public class ParticipantItemModel {
  private   String ucn;
  private   String userno;
  private   String creator;
  private   String owner;
  private   String utype;
  private   String read_time;

  public String getUcn() {
    return ucn;
  }

  public void setUcn(String ucn) {
    this.ucn = ucn;
  }
  public String getUserno() {
    return userno;
  }

  public void setUserno(String userno) {
    this.userno = userno;
  }


  public String getCreator() {
    return creator;
  }

  public void setCreator(String creator) {
    this.creator = creator;
  }

  public String getOwner() {
    return owner;
  }

  public void setOwner(String owner) {
    this.owner = owner;
  }

  public String getUtype() {
    return utype;
  }

  public void setUtype(String utype) {
    this.utype = utype;
  }

  public String getRead_time() {
    return read_time;
  }

  public void setRead_time(String read_time) {
    this.read_time = read_time;
  }
}
