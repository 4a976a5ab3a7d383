package com.prisavan.bean;

import java.io.Serializable;

/**
 * 试卷（App 仅持有引用）
 */
public class TestPaperNew implements Serializable {
}
