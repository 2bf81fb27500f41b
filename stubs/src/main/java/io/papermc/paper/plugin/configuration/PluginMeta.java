// Stand-in of the Paper 1.21 API; see README.
package io.papermc.paper.plugin.configuration;

public interface PluginMeta {
    String getName();

    String getVersion();
}
