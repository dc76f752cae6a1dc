/*
 * Dagger factory for the gRPC channel: get reads the host from its provider and asks w to build a
 * channel, failing with a NullPointerException if none comes back.
 */
package com.google.firebase.inappmessaging.r0.c3.b;

public final class x implements dagger.internal.Factory<io.grpc.Channel> {
  private final w a;
  private final javax.inject.Provider<String> b;

  public x(w channelFactory, javax.inject.Provider<String> hostProvider) {
    this.a = channelFactory;
    this.b = hostProvider;
  }

  public static x a(
      final w channelFactory, javax.inject.Provider<String> hostProvider) {
    return new x(channelFactory, hostProvider);
  }

  public static io.grpc.Channel a(w channelFactory, String host) {
    io.grpc.Channel channel = channelFactory.a(host);
    dagger.internal.Preconditions.checkNotNull(channel, "Cannot return null from a non-@Nullable @Provides method");
    return channel;
  }

  @Override
  public io.grpc.Channel get() {
    // Each call builds a new channel, because w creates one per request.
    return a(a, b.get());
  }
}
