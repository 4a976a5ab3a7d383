package com.prisavan.bean;

/**
 * 试卷（App 仅持有引用）
 */
public class TestPaperNew {
}
