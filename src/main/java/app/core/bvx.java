package app.core;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

// The app's event bus: a() the bus, a(o) registers o's @bwg methods, c(o) unregisters, d(e) posts.
// Hands on to greenrobot EventBus, which finds the @bwg methods through the index below.
public class bvx {
  private static final bvx INSTANCE = new bvx();

  private final EventBus bus = EventBus.builder().addIndex(new SubscriberInfoIndex() {
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
      List<SubscriberMethodInfo> methods = new ArrayList<>();
      for (Method method : subscriberClass.getDeclaredMethods()) {
        bwg mark = method.getAnnotation(bwg.class);
        if (mark != null) {
          methods.add(new SubscriberMethodInfo(method.getName(), method.getParameterTypes()[0], mark.a()));
        }
      }
      return methods.isEmpty() ? null
          : new SimpleSubscriberInfo(subscriberClass, true, methods.toArray(new SubscriberMethodInfo[0]));
    }
  }).build();

  public static bvx a() {
    return INSTANCE;
  }

  public void a(Object subscriber) {
    bus.register(subscriber);
  }

  public void c(Object subscriber) {
    bus.unregister(subscriber);
  }

  public void d(Object event) {
    bus.post(event);
  }
}
