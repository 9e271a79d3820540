// Stand-in for io.realm.RealmObject: base class of the stored entities; it holds no state of its own.
package io.realm;

public abstract class RealmObject implements RealmModel {
}
