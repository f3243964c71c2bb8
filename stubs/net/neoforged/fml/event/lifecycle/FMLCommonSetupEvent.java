// Stand-in for FML's FMLCommonSetupEvent (stubs/: plain host stand-in).
package net.neoforged.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {}
