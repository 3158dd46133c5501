package app.core;

import org.greenrobot.eventbus.ThreadMode;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// Marks a public one-argument method that receives the events of that type posted on bvx;
// a is the thread it runs on.
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface bwg {
  ThreadMode a();
}
