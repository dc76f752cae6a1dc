package com.google.firebase.inappmessaging.r0.c3.b;

/**
 * The host provider is read on every get(), so each channel uses the host current at that moment.
 */
public final class x implements h.b.c<j.a.e_2> {
  private final w a;
  private final k.a.a<String> b;

  public x(w channelFactory, k.a.a<String> hostProvider) {
    this.a = channelFactory;
    this.b = hostProvider;
  }

  public static x a(
      final w channelFactory, k.a.a<String> hostProvider) {
    return new x(channelFactory, hostProvider);
  }

  public static j.a.e_2 a(w channelFactory, String host) {
    j.a.e_2 channel = channelFactory.a(host);
    h.b.f_2.a(channel, "Cannot return null from a non-@Nullable @Provides method");
    return channel;
  }

  @Override
  public j.a.e_2 get() {
    return a(a, b.get());
  }
}
