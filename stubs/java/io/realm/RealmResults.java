// Stand-in for io.realm.RealmResults: the objects a query found, in the order they were added.
package io.realm;

import java.util.ArrayList;

public class RealmResults<E> extends ArrayList<E> {
}
