/*
 * Enum that ties each environment name to one HttpEnvironment instance built when the enum loads,
 * so getEnvironment always returns that same shared object.
 */
package com.synedex.machine.environment;

/**
 * HTTP环境上下文
 */
public enum HttpEnvironmentContext {

    /**
     * 正式环境
     */
    Formal(new FormalEnvironment()),
    /**
     * 开发环境
     */
    Develop(new DevelopEnvironment()),
    /**
     * 测试环境
     */
    Test(new TestEnvironment());


    private final HttpEnvironment environment;

    HttpEnvironmentContext(HttpEnvironment environment) {
        this.environment = environment;
    }

    public HttpEnvironment getEnvironment() {
        return environment;
    }

}
