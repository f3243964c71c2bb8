// Stand-in for FML's FMLClientSetupEvent (stubs/: plain host stand-in).
package net.neoforged.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {}
