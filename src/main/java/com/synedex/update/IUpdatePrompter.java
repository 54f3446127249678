/*
 * Shows an update prompt, receiving the agent it can act on.
 */
package com.synedex.update;

public interface IUpdatePrompter {
    void prompt(IUpdateAgent agent);
}
