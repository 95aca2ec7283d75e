/*
 * Realm record whose only field is a package-private id string.
 */
package com.zalrafen.barim.model;

import io.realm.RealmObject;

public class GeneralData extends RealmObject {
   String id;
}
