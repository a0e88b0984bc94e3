// Stand-in for LitePal's org.litepal.annotation.Column (LitePal is not served by any registry here).
// Only the unique element is used (NObj_ProductApp).
package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
	boolean unique() default false;
}
