// Stand-in for io.realm.annotations.PrimaryKey of Realm Java 3.x (the real library is native Android code that
// cannot load on the JVM). Marks the field whose value keys a model's rows in the in-memory Realm stand-in.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
