// Stand-in for NeoForge's IPayloadHandler (stubs/: plain host stand-in).
package net.neoforged.neoforge.network.handling;

@FunctionalInterface
public interface IPayloadHandler<T> {
    void handle(T payload, IPayloadContext context);
}
